package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession

/**
 * Shares one scanning session between the barcode screen's presenters.
 */
@Module
class BarcodeModule(private val barcodeScanningSession: BarcodeScanningSession) {

    @Provides
    @JvmName("provideBarcodeScanningSession\$rtu_ui_bundle_release")
    internal fun provideBarcodeScanningSession(): BarcodeScanningSession = barcodeScanningSession
}
