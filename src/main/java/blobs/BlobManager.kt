/*
 * Copies blobs bundled in the app's assets into local storage and gives out the local files for
 * each blob type. downloadAll asks the BlobLister for the blobs of a type and passes each one to
 * download. download skips a blob whose local copy already matches the asset in size, creates the
 * parent directory, then copies the asset stream. Some file getters go through getExistingFile and
 * throw when the file is absent; the others return the storage path unchecked. installedLanguages
 * scans the tessdata directory for OCR language files.
 */
package blobs

import android.content.res.AssetManager
import android.net.Uri
import app.document.Blob
import app.document.OcrLanguage
import app.page.SdkFileStorage
import io.gallero.sdk.exceptions.files.blobManager.BlobsDirectoryException
import io.gallero.sdk.exceptions.files.blobManager.BlobsException
import logging.Log2
import logging.Logger
import java.io.File
import java.util.EnumSet
import t9.FileNameUtils
import t9.FileUtils

class BlobManager(private val blobStoreStrategy: SdkFileStorage, private val assetManager: AssetManager, private val blobFactory: BlobLister) {
    private val logger: Logger = Log2.logger

    /**
     * Retrieve existing file for [blobType] or throw if not exists.
     */
    private fun getExistingFile(blobType: BlobType): File = this.blobStoreStrategy.getBlobFile(blobType).apply {
        // Throws instead of returning a missing path, so callers of these getters never get a file
        // that does not exist.
        if (!exists()) throw BlobsException("Can't get file for blob type: $blobType")
    }

    private fun ensureParentDirectory(blob: Blob) = File(blob.localPath).parentFile.apply {
        // A directory that is already present passes; otherwise a failed mkdirs aborts the
        // download before any copy starts.
        if (!exists() && !mkdirs()) {
            throw BlobsDirectoryException("Can't create destination directory")
        }
    }

    private fun copyFromAssets(blob: Blob, blobUri: Uri) {
        // The asset name is the path part of the parsed remote path; if the Uri has no path,
        // nothing is copied and no error is raised.
        blobUri.path?.let { assetName -> FileUtils.copyStreamToFile(assetManager.open(assetName), File(blob.localPath)) }
    }

    /**
     * Download single blob.
     */
    fun download(blob: Blob) {
        // isDownloaded opens the asset, so a missing asset fails here, before any directory is
        // created.
        if(isDownloaded(blob)) return
        ensureParentDirectory(blob)

        val blobUri = Uri.parse(blob.remotePath)

        copyFromAssets(blob, blobUri)
    }

    /**
     * Download all blobs of specified type
     */
    fun downloadAll(blobType: BlobType) {
        // Folder types may yield several blobs, each copied on its own; an exception from one
        // stops the rest of the loop.
        for (blob in blobFactory.listBlobs(blobType)) download(blob)
    }

    val installedLanguages: Set<OcrLanguage>
        get() {
            val installedLanguages = EnumSet.noneOf(OcrLanguage::class.java)

            // listFiles gives null for a missing or unreadable directory, which leaves the set
            // empty. Subdirectories are skipped, and files whose base name matches no OcrLanguage
            // code are ignored.
            blobStoreStrategy.tessdataDirectory.listFiles()?.forEach {
                if (!it.isDirectory) {
                    val lang = OcrLanguage.findByOcrCode(FileNameUtils.getBaseName(it.name))
                    if(lang != null)
                        installedLanguages.add(lang)
                }
            }

            return installedLanguages
        }

    val banksDataFile: File
        get() = getExistingFile(BlobType.BANKS_DATA)

    val barcodeBinarizationModelFile: File
        get() = blobStoreStrategy.getBlobFile(BlobType.BARCODE_BINARIZATION_MODEL)

    val barcodeDetectionModelFile: File
        get() = blobStoreStrategy.getBlobFile(BlobType.BARCODE_DETECTION_MODEL)

    val blurEstimatorModelFile: File
        get() =getExistingFile(BlobType.BLUR_ESTIMATOR_MODEL)

    val chequeDigitRecognitionModelFile: File
        get() = getExistingFile(BlobType.CHEQUE_DIGIT_RECOGNITION_MODEL)

    val dcFormModelsDirectory: File
        get() = getExistingFile(BlobType.DC_FORM_MODELS)

    val docDetectorModelFile: File
        get() = blobStoreStrategy.getBlobFile(BlobType.DOC_DETECTOR_MODEL)

    val genericTextRecognizerModelsFile: File
        get() = blobStoreStrategy.getBlobFile(BlobType.GENERIC_TEXT_RECOGNIZER_MODELS)

    val idcardScannerModelsFile: File
        get() = blobStoreStrategy.getBlobFile(BlobType.IDCARD_SCANNER_MODELS)

    val imageProcessorModelsFile: File
        get() = blobStoreStrategy.getBlobFile(BlobType.IMAGE_PROCESSOR_MODELS)

    val mrzCascadeFile: File
        get() = getExistingFile(BlobType.MRZ_CASCADE)

    val ocrBlobsDirectory: File
        get() = blobStoreStrategy.tessdataDirectory.apply {
            if (!exists() && !mkdirs()) {
                throw BlobsDirectoryException("Can't get OCR blobs directory")
            }
        }

    /**
     * Verify single blob is downloaded.
     */
    fun isDownloaded(blob: Blob): Boolean {
        val localBlob = File(blob.localPath)

        val remoteStream = assetManager.open(blob.remotePath)
        try {
            // Completeness is judged by size. If the asset reports 1000 bytes and the local file
            // has 1000, the blob counts as downloaded. A partial local copy of 600 bytes returns
            // false, so download copies it again.
            return localBlob.exists() && remoteStream.available().toLong() == localBlob.length()
        } finally {
            remoteStream.close()
        }
    }
}
