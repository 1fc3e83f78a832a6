/*
 * Builds the page storage, image file I/O and page image objects for the SDK from an Application.
 * Storage classes switch to their custom-path variants whenever the default shared preferences
 * contain CUSTOM_SDK_FILES_PATH. File I/O switches to encryption according to the companion's
 * FileStorageConfig. Settings live in the companion, so every instance shares them, and they must
 * be set before the create methods run to take effect.
 */
package app.di

import android.app.Application
import android.preference.PreferenceManager
import app.page.CustomPathPageStorage
import app.page.CustomPathSnappingPageStorage
import app.page.DefaultPageStorage
import app.page.DefaultSnappingPageStorage
import app.page.DraftPageStorage
import app.page.FileStorageConfig
import app.page.ImageStorageSettings
import app.page.PageImages
import app.page.PageProcessor
import app.page.PageStorage
import encryption.BitmapIO
import encryption.EncryptedImageFileIOProcessor
import encryption.ImageFileIOProcessor
import encryption.PlainImageFileIOProcessor
import io.gallero.sdk.exceptions.crypto.EncryptionInitException

open class SdkModule(
    private val application: Application,
) {

    /**
     * Only the presence of the key is checked, not its value; the same test in createPageStorage
     * picks the snapping variants.
     */
    fun createPageStorageProcessor(pageStorageSettings: ImageStorageSettings): DraftPageStorage =
        if (PreferenceManager.getDefaultSharedPreferences(application)
                .contains("CUSTOM_SDK_FILES_PATH")
        ) {
            CustomPathPageStorage(application, pageStorageSettings)
        } else {
            DefaultPageStorage(application, pageStorageSettings)
        }

    fun createFileIOProcessor(): ImageFileIOProcessor {
        if (fileStorageSettings.encryptionEnabled) {
            // A processor supplied in the config wins over the built-in encrypted one.
            return if (fileStorageSettings.fileIOProcessor != null) {
                fileStorageSettings.fileIOProcessor!!
            } else {
                try {
                    EncryptedImageFileIOProcessor(application)
                } catch (e: NoClassDefFoundError) {
                    // A missing class here means the crypto persistence library is absent at
                    // runtime, and the error is rethrown as EncryptionInitException.
                    throw EncryptionInitException("Could not initialize an encrypted image storage! Please, check that you added dependency on io.gallero:sdk-crypto-persistence:VERSION")
                }
            }
        }
        return PlainImageFileIOProcessor(application)
    }

    /**
     * Returns the same object unchanged, typed as BitmapIO.
     */
    fun wrapFileIOProcessor(fileIOProcessor: ImageFileIOProcessor): BitmapIO {
        return fileIOProcessor
    }

    fun createPageStorageManager(
        pageStorageProcessor: PageProcessor,
        pageStorage: PageStorage,
        fileIOProcessor: ImageFileIOProcessor
    ): PageImages {
        return PageImages(pageStorageProcessor, pageStorage, fileIOProcessor)
    }

    fun createPageStorage(pageStorageSettings: ImageStorageSettings): PageStorage =
        if (PreferenceManager.getDefaultSharedPreferences(application)
                .contains("CUSTOM_SDK_FILES_PATH")
        ) {
            CustomPathSnappingPageStorage(application, pageStorageSettings)
        } else {
            DefaultSnappingPageStorage(application, pageStorageSettings)
        }


    fun getPageStorageSettings(): ImageStorageSettings {
        // With nothing set, a fresh default ImageStorageSettings is built on every call.
        return pageStorageSettings ?: ImageStorageSettings.Builder().build()
    }

    companion object {

        private var pageStorageSettings: ImageStorageSettings? = null

        /**
         * Encryption stays off until setFileStorageSettings replaces this default.
         */
        private var fileStorageSettings =
            FileStorageConfig.FileStorageConfigBuilder()
                .setEncryptionEnabled(false)
                .build()

        fun setFileStorageSettings(fileStorageSettings: FileStorageConfig) {
            Companion.fileStorageSettings = fileStorageSettings
        }

        fun setPageStorageSettings(pageStorageSettings: ImageStorageSettings) {
            Companion.pageStorageSettings = pageStorageSettings
        }
    }
}
