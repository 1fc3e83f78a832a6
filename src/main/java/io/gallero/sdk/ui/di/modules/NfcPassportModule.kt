package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback

/**
 * Makes the host's optional callback for the passport photo.
 */
@Module
class NfcPassportModule(private val passportPhotoSaveCallback: Class<out PassportPhotoSaveCallback>?) {

    /**
     * A new callback from the class's no-argument constructor, or null when the host gave none.
     */
    @Provides
    @JvmName("providePassportPhotoSaveCallback\$rtu_ui_bundle_release")
    internal fun providePassportPhotoSaveCallback(): PassportPhotoSaveCallback? =
        passportPhotoSaveCallback?.getDeclaredConstructor()?.newInstance()
}
