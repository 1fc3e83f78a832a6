/*
 * Immutable storage settings for encryption and an optional image file processor, built through
 * the nested builder because both constructors are private.
 */
package app.page

import encryption.ImageFileIOProcessor

class FileStorageConfig private constructor(val encryptionEnabled: Boolean, val fileIOProcessor: ImageFileIOProcessor?) {

    private constructor(builder: FileStorageConfigBuilder) : this(
        encryptionEnabled = builder.isEncryptionEnabled,
        fileIOProcessor = builder.fileIOProcessor
    )

    /**
     * Defaults are encryption off and no processor; each setter returns the builder for chaining,
     * and build copies the current values into a new config.
     */
    class FileStorageConfigBuilder {
        var fileIOProcessor: ImageFileIOProcessor? = null
            private set
        var isEncryptionEnabled: Boolean = false
            private set

        fun setFileIOProcessor(fileIOProcessor: ImageFileIOProcessor): FileStorageConfigBuilder {
            this.fileIOProcessor = fileIOProcessor
            return this
        }

        fun setEncryptionEnabled(enableFileEncryption: Boolean): FileStorageConfigBuilder {
            isEncryptionEnabled = enableFileEncryption
            return this
        }

        fun build(): FileStorageConfig {
            return FileStorageConfig(this)
        }
    }
}
