package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.view.mrz.MrzScanningSession

/**
 * Shares one scanning session between the presenters that read the MRZ.
 */
@Module
class MrzModule(private val mrzScanningSession: MrzScanningSession) {

    @Provides
    @JvmName("provideMrzScanningSession\$rtu_ui_bundle_release")
    internal fun provideMrzScanningSession(): MrzScanningSession = mrzScanningSession
}
