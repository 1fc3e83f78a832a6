package io.gallero.sdk.ui.di.modules

import app.barcode.scan.BarcodeItemProcessor
import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession

/**
 * Shares one scanning session between the batch screen's presenters and makes the host's
 * optional data mapper.
 */
@Module
class BatchBarcodeModule(
    private val formattedBarcodeDataMapper: Class<out BarcodeItemProcessor>?,
    private val barcodeScanningSession: BarcodeScanningSession
) {

    @Provides
    @JvmName("provideBarcodeScanningSession\$rtu_ui_bundle_release")
    internal fun provideBarcodeScanningSession(): BarcodeScanningSession = barcodeScanningSession

    /**
     * A new mapper from the class's no-argument constructor, or null when the host gave none.
     */
    @Provides
    @JvmName("provideFormattedBarcodeDataMapper\$rtu_ui_bundle_release")
    internal fun provideFormattedBarcodeDataMapper(): BarcodeItemProcessor? =
        formattedBarcodeDataMapper?.getDeclaredConstructor()?.newInstance()
}
