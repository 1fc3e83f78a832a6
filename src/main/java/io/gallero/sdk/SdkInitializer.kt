/*
 * Collects SDK setup choices through chained setters, then starts the SDK in initialize and
 * returns its license status. Some setters write to shared preferences or to static module
 * settings at once. Others only store flags that initialize and its background task read later.
 * initialize installs the logger, loads native libraries, starts the license manager, queues blob
 * preparation on a serial background executor and passes detector and processor settings to
 * AppModule.
 */
package io.gallero.sdk

import android.app.Application
import android.os.AsyncTask
import android.preference.PreferenceManager
import android.util.Log
import blobs.BlobLister
import blobs.BlobManager
import blobs.BlobType
import app.di.SdkModule
import app.di.AppModule
import encryption.ImageFileIOProcessor
import app.document.Blob
import draftextraction.DraftExtractor
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.ContourDetectorSettings
import io.gallero.sdk.exceptions.imageprocessing.ImageProcessorBlobRuntimeException
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.ImageProcessorSettings
import license.SapManagerHolder
import license2.LicenseErrorListener
import license2.LicenseInfo
import logging.AndroidLogger
import logging.Log2
import logging.Logger
import logging.NoOpLogger
import ocr.OcrSettings
import app.page.FileStorageConfig
import app.page.ImageStorageSettings
import java.io.File
import java.io.IOException

class SdkInitializer {
    /**
     * Records whether setLicenseKey ran on this builder; initialize clears any stored key when it
     * did not.
     */
    private var licenseKeySet = false
    /**
     * A logger stored here takes precedence over logEnabled in initialize; only setLogging(false)
     * assigns one.
     */
    private var logger: Logger? = null
    private var logEnabled = false
    private var prepareOcrLanguagesBlobs = false
    private var prepareMrzBlobs = false
    private var prepareChequeBlobs = false
    private var preparePayFormBlobs = false
    private var prepareFilterPredictionBlobs = false
    private var prepareDcFormBlobs = false
    private var prepareBlurEstimatorBlobs = false
    private var licenseErrorHandler: LicenseErrorListener? = null
    private var sdkCallback: DraftExtractor? = null
    /**
     * These defaults apply when no setter runs: ML-based contour detection and the base image
     * processor.
     */
    private var contourDetectorType = ContourDetector.Type.ML_BASED
    private var imageProcessorType = ImageProcessor.Type.BASE
    private var detectorSettings = OcrSettings.OcrSettingsBuilder().build()

    /**
     * Libraries load in this fixed order before the license manager starts; if one is missing,
     * System.loadLibrary throws UnsatisfiedLinkError and initialize stops.
     */
    private fun loadNativeLibraries() {
        System.loadLibrary("jpgt")
        System.loadLibrary("lept")
        System.loadLibrary("tess")
        System.loadLibrary("tflite")
        System.loadLibrary("scanbotsdk")
    }

    /**
     * Five flags are copied into the task now, while the filter-prediction flag, the DC form flag
     * and imageProcessorType are read from this builder when the task runs. SERIAL_EXECUTOR runs
     * queued tasks one after another, so two preparations never overlap.
     */
    private fun prepareBlobs(application: Application) {
        BlobPreparationTask(application,
                prepareOcrLanguagesBlobs,
                prepareMrzBlobs,
                prepareChequeBlobs,
                preparePayFormBlobs,
                prepareBlurEstimatorBlobs
        ).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    fun setContourDetectorType(type: ContourDetector.Type): SdkInitializer {
        this.contourDetectorType = type
        return this
    }

    fun setImageProcessorType(type: ImageProcessor.Type): SdkInitializer {
        this.imageProcessorType = type
        return this
    }

    /**
     * Returns the license status read right after the manager starts; blob preparation can still
     * be running when this returns.
     */
    fun initialize(application: Application): LicenseInfo {

        // An explicit logger wins, then AndroidLogger if logging was enabled, else NoOpLogger. For
        // example, setLogging(true) alone gives AndroidLogger, and setLogging(false) gives the
        // NoOpLogger it stored.
        val sdkLogger = logger ?: if (logEnabled) AndroidLogger(application) else NoOpLogger()

        // Installed first so the debug line below and the background task, which calls
        // Log2.getLogger, use this logger.
        Log2.setLogger(sdkLogger)

        // Without setLicenseKey on this builder, a key left in preferences from an earlier run is
        // removed before the manager starts.
        if (!licenseKeySet) {
            PreferenceManager.getDefaultSharedPreferences(application)
                .edit()
                .remove("GALLERO_SDK_LICENSE_KEY")
                .apply()
        }

        loadNativeLibraries()
        // requireManager below is called only after this initialization with the application.
        SapManagerHolder.initialize(application)

        val sapManager = SapManagerHolder.requireManager()
        // A license error listener is attached only when one is stored; otherwise none is set
        // here.
        licenseErrorHandler?.let {
            sapManager.setLicenceErrorHandler(it)
        }
        // The flag is set before blobs are queued, so isInitialized reports true while preparation
        // may still be running.
        sdkInitialized = true

        prepareBlobs(application)

        val licenseStatus = sapManager.licenseStatus

        Log2.getLogger().logDebug(
            "GalleroSDKInitializer",
            "GalleroSDK license status : " + licenseStatus.status.name
        )
        // hand the configured settings to the service module
        AppModule.setDraftExtractor(sdkCallback)
        // These static settings are stored after the task is queued; the task reads
        // imageProcessorType from this builder, not from AppModule.
        AppModule.setOcrSettings(detectorSettings)
        AppModule.setContourDetectorSettings(ContourDetectorSettings.Builder()
                .useType(contourDetectorType)
                .build())
        AppModule.setImageProcessorSettings(ImageProcessorSettings.Builder()
                .useType(imageProcessorType)
                .build())

        return licenseStatus
    }

    /**
     * Stores the key under a fixed preference name and marks it set, so initialize leaves it in
     * place. apply updates the in-memory preferences at once and writes to disk later.
     */
    fun setLicenseKey(application: Application, license: String): SdkInitializer {
        PreferenceManager.getDefaultSharedPreferences(application)
            .edit()
            .putString("GALLERO_SDK_LICENSE_KEY", license)
            .apply()
        licenseKeySet = true
        return this
    }

    fun setPrepareBlurEstimatorBlobs(prepareBlurEstimatorBlobs: Boolean): SdkInitializer {
        this.prepareBlurEstimatorBlobs = prepareBlurEstimatorBlobs
        return this
    }

    fun setPrepareFilterPredictionBlobs(prepareFilterPredictionBlobs: Boolean): SdkInitializer{
        this.prepareFilterPredictionBlobs = prepareFilterPredictionBlobs
        return this
    }

    fun setPrepareMrzBlobs(prepareMrzBlobs: Boolean): SdkInitializer {
        this.prepareMrzBlobs = prepareMrzBlobs
        return this
    }

    fun setPrepareOcrLanguagesBlobs(prepareOcrLanguagesBlobs: Boolean): SdkInitializer {
        this.prepareOcrLanguagesBlobs = prepareOcrLanguagesBlobs
        return this
    }

    /**
     * Only persists the path in default preferences; this builder never reads it back.
     */
    fun setSdkFilesDirectory(application: Application, sdkFilesDirectory: File): SdkInitializer {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString("CUSTOM_SDK_FILES_PATH", sdkFilesDirectory.path)
                .apply()
        return this
    }

    /**
     * Builds the file storage config now and stores it statically in SdkModule, so it takes effect
     * without initialize. A null processor leaves that builder field unset.
     */
    fun setFileEncryption(
        enableFileEncryption: Boolean,
        fileIOProcessor: ImageFileIOProcessor?
    ): SdkInitializer {
        val settingsBuilder = FileStorageConfig.FileStorageConfigBuilder().setEncryptionEnabled(enableFileEncryption)
        if (fileIOProcessor != null) {
            settingsBuilder.setFileIOProcessor(fileIOProcessor)
        }
        SdkModule.setFileStorageSettings(settingsBuilder.build())
        return this
    }

    /**
     * Stored statically right away, in the same way as the encryption setting.
     */
    fun setPageStorageSettings(pageStorageSettings: ImageStorageSettings): SdkInitializer {
        SdkModule.setPageStorageSettings(pageStorageSettings)
        return this
    }

    /**
     * Passing true prints a warning and sets logEnabled; passing false also stores a NoOpLogger,
     * which initialize then prefers.
     */
    fun setLogging(useLog: Boolean): SdkInitializer {
        if (useLog) {
            Log.w("Gallero SDK", "Logging enabled in non-debug build, consider switching it off")
        }
        logEnabled = useLog
        if (!logEnabled) {
            logger = NoOpLogger()
        }
        return this
    }

    /**
     * Fetches the requested blobs in the background and then deletes the model files
     * reported by the blob manager.
     */
    inner class BlobPreparationTask(
        private val application: Application,
        private val prepareOcrLanguagesBlobs: Boolean,
        private val prepareMRZBlobs: Boolean,
        private val prepareChequeBlobs: Boolean,
        private val preparePayFormBlobs: Boolean,
        private val prepareBlurEstimatorBlobs: Boolean
    ) : AsyncTask<Void, Void, Void>() {

        /**
         * An IOException from deletion is ignored so one failed deletion does not stop the others.
         */
        private fun deleteFile(file: File, isDirectory: Boolean) {
            try {
                if (isDirectory) {
                    app.util.FileUtils.deleteDirectory(file)
                } else {
                    app.util.FileUtils.deleteFile(file)
                }
            } catch (e: IOException) {
            }
        }

        /**
         * Two model entries are removed as directories and the other three as single files.
         */
        private fun deleteBlobs(blobManager: BlobManager) {
            deleteFile(blobManager.docDetectorModelFile, false)
            deleteFile(blobManager.barcodeBinarizationModelFile, false)
            deleteFile(blobManager.barcodeDetectionModelFile, false)
            deleteFile(blobManager.idcardScannerModelsFile, true)
            deleteFile(blobManager.genericTextRecognizerModelsFile, true)
        }

        /**
         * Each blob is tried separately; an IOException is logged with both paths and the loop
         * continues, so one failed download does not stop the rest.
         */
        private fun downloadBlobs(
            blobs: Collection<Blob>,
            blobManager: BlobManager,
            logger: Logger
        ) {
            for (blob in blobs) {
                try {
                    blobManager.download(blob)
                } catch (e: IOException) {
                    logger.logException(e)
                    logger.logWarning(
                            "PrepareBlobsTask",
                            "Could not fetch blob! /n Blob local path: " + blob.localPath + " /n Blob remote path: " + blob.remotePath)
                }
            }
        }

        /**
         * Lists the blobs of every type first, then downloads them in one pass. A type whose
         * listing throws IOException is logged and adds nothing. For example, if listing
         * MRZ_CASCADE fails, the MRZ_TRAINEDDATA blobs are still downloaded. An empty types list
         * downloads nothing.
         */
        private fun fetchBlobs(
            types: List<BlobType>,
            blobFactory: BlobLister,
            blobManager: BlobManager,
            logger: Logger
        ) {
            val blobs: MutableCollection<Blob> =
                ArrayList<Blob>()
            for (type in types) {
                try {
                    blobs.addAll(blobFactory.listBlobs(type))
                } catch (e: IOException) {
                    logger.logException(e)
                    logger.logWarning("PrepareBlobsTask", "Could not fetch $type blobs!")
                }
            }
            downloadBlobs(blobs, blobManager, logger)
        }

        override fun doInBackground(vararg params: Void): Void? {

            // If no instance has built the shared component yet, it is built here on this
            // background thread.
            val sdkFacade = SdkFacade(application)
            val blobManager = sdkFacade.blobManager
            val blobFactory = sdkFacade.blobFactory
            val sdkLogger = Log2.getLogger()
            // Enabled groups are fetched in this order; an IOException inside one group does not
            // affect later groups.
            if (prepareOcrLanguagesBlobs) {
                fetchBlobs(
                    listOf(BlobType.OCR_BLOBS, BlobType.PDF_FONT),
                        blobFactory,
                        blobManager,
                        sdkLogger
                )
            }
            if (prepareMRZBlobs) {
                fetchBlobs(
                    listOf(BlobType.MRZ_CASCADE, BlobType.MRZ_TRAINEDDATA),
                        blobFactory,
                        blobManager,
                        sdkLogger
                )
            }
            if (prepareChequeBlobs) {
                fetchBlobs(listOf(BlobType.CHEQUE_DIGIT_RECOGNITION_MODEL), blobFactory, blobManager, sdkLogger)
            }
            if (preparePayFormBlobs) {
                fetchBlobs(listOf(BlobType.BANKS_DATA), blobFactory, blobManager, sdkLogger)
            }
            if (prepareBlurEstimatorBlobs) {
                fetchBlobs(listOf(BlobType.BLUR_ESTIMATOR_MODEL), blobFactory, blobManager, sdkLogger)
            }
            if (prepareFilterPredictionBlobs) {
                fetchBlobs(listOf(BlobType.FILTER_PREDICTION_MODEL), blobFactory, blobManager, sdkLogger)
            }
            if (prepareDcFormBlobs) {
                fetchBlobs(listOf(BlobType.DC_FORM_MODELS), blobFactory, blobManager, sdkLogger)
            }

            // With the ML-based processor its model blobs must already be listed by the blob
            // lister; otherwise the task throws before fetching them and before deleteBlobs runs.
            if (imageProcessorType == ImageProcessor.Type.ML_BASED) {
                val imageBlobs = BlobType.IMAGE_PROCESSOR_MODELS
                if (!blobFactory.hasBlobs(imageBlobs)) {
                    throw ImageProcessorBlobRuntimeException(
                            "Could not fetch image processor Model blobs! Please, check that you added dependency on io.gallero:sdk-ml-imageprocessor-assets:VERSION"
                    )
                }
                fetchBlobs(listOf(BlobType.IMAGE_PROCESSOR_MODELS), blobFactory, blobManager, sdkLogger)
            }

            // Runs last, after every requested fetch has finished.
            deleteBlobs(blobManager)
            return null
        }
    }

    companion object {

        /**
         * A process-wide flag, set by any builder's initialize and never reset here.
         */
        private var sdkInitialized = false

        fun isInitialized(): Boolean {
            return sdkInitialized
        }
    }
}
