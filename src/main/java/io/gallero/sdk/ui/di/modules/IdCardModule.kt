package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.view.idcard.IdCardScanningSession

/**
 * Shares one scanning session between the ID card screen's presenters.
 */
@Module
class IdCardModule(private val idCardScanningSession: IdCardScanningSession) {

    @Provides
    @JvmName("provideIdCardScanningSession\$rtu_ui_bundle_release")
    internal fun provideIdCardScanningSession(): IdCardScanningSession = idCardScanningSession
}
