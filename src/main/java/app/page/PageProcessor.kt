/*
 * Turns an input image into a stored page. It optionally rotates and scales the image, then writes
 * the original and its preview. When extraction is requested, it also detects a document contour,
 * crops and size-limits the image, and writes document and unfiltered copies with their previews.
 * Images from raw bytes go into draft storage, which commitDraftPage later moves into the main
 * storage, while bitmaps go straight into the main storage. Every write goes through saveBitmap,
 * which takes format and quality from the shared ImageStorageSettings, and Configuration carries
 * the per-call options.
 */
package app.page

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import app.bitmap.BitmapUtils
import app.files.FileUtils
import app.util2.PolygonUtils
import encryption.BitmapIO
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.ImageProcessor
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.UUID
import kotlin.math.max
import logging.Log2

class PageProcessor(
    private val contourDetector: ContourDetector,
    private val pageStorage: PageStorage,
    private val draftPageStorage: DraftPageStorage,
    private val pageStorageSettings: ImageStorageSettings,
    private val imageProcessor: ImageProcessor,
    private val imageFileIOProcessor: BitmapIO
) {
    private val logger = Log2.logger

    private fun processImage(srcImage: Bitmap, configuration: Configuration, destinationPageStorage: PageStorage): Page {
        // A random UUID names the page, so each call gets its own page id and directory path.
        val pageId = UUID.randomUUID().toString()
        val pageDirectory = destinationPageStorage.getPageDir(pageId)
        FileUtils.createDirectory(pageDirectory)

        var originalImage = srcImage
        // Rotate / Scale original image if requested.
        if (configuration.imageOrientation > 0 || configuration.imageScale != 1f) {

            val matrix = Matrix()

            if (configuration.imageOrientation > 0) {
                // Rotation is about the image centre, and only positive orientations rotate, so 0
                // or negative values leave the image as it is.
                matrix.setRotate(configuration.imageOrientation.toFloat(), srcImage.width / 2f, srcImage.height / 2f)
            }

            if (configuration.imageScale != 1f) {
                // postScale applies after the rotation and scales both axes equally; with no
                // rotation, 0.5 turns 4000x3000 into 2000x1500.
                matrix.postScale(configuration.imageScale, configuration.imageScale)
            }

            originalImage = Bitmap.createBitmap(srcImage, 0, 0, srcImage.width, srcImage.height, matrix, false)
        }

        // Save original image:
        saveBitmap(destinationPageStorage.getOriginalImage(pageId), originalImage)

        if (configuration.createPreview) {
            // The factor fits the longer side to previewTargetMax: with the default 1000 and a
            // 4000x3000 image it is 0.25, giving a 1000x750 preview, and images smaller than the
            // target are scaled up.
            val factor = pageStorageSettings.previewTargetMax.toDouble() / max(originalImage.height, originalImage.width)
            val originalPreview = Bitmap.createScaledBitmap(originalImage, (originalImage.width * factor).toInt(),
                (originalImage.height * factor).toInt(), false)

            val originalPreviewImageFile = destinationPageStorage.getOriginalImagePreview(pageId)
            saveBitmap(originalPreviewImageFile, originalPreview)
            // The preview is only needed for its file, so its pixels are released at once.
            originalPreview.recycle()
        }

        // By default whole image is a polygon
        var polygon: List<android.graphics.PointF> = PolygonUtils.createUnitSquare()
        // Stays the reported status whenever extraction is not requested.
        var detectionResult = DetectionResult.ERROR_NOTHING_DETECTED

        // If a document extraction requested:
        if (configuration.createDocument) {
            // Configure RectOfInterest and RequiredAspects
            contourDetector.setRequiredAspectRatios(configuration.requiredAspectRatios)
            contourDetector.setRectOfInterest(configuration.rectOfInterest)
            // Detect contour with our RectOfInterest:
            detectionResult = contourDetector.detect(originalImage) ?: DetectionResult.ERROR_NOTHING_DETECTED

            // Only these three statuses keep the unit-square polygon; any other status takes the
            // detector's polygon, or an empty list if it has none.
            if (detectionResult != DetectionResult.ERROR_NOTHING_DETECTED &&
                detectionResult != DetectionResult.ERROR_TOO_DARK &&
                detectionResult != DetectionResult.ERROR_TOO_NOISY) {
                polygon = contourDetector.polygonF ?: emptyList()
            }

            val cropOperation = CropOperation(polygon)
            var croppedDocumentImage: Bitmap
            var scaledDocumentImage: Bitmap?

            // If whole image is not a polygon, do crop operation:
            if (polygon.isNotEmpty() && polygon != PolygonUtils.createUnitSquare()) {
                croppedDocumentImage = imageProcessor.processBitmap(originalImage, listOf(cropOperation)) ?: return Page()
            } else {
                croppedDocumentImage = originalImage
            }

            // Scaling happens only when both limits are set: Int.MAX_VALUE means no limit, so a
            // limit on just one side is ignored.
            if (configuration.documentImageSizeLimit.height != Int.MAX_VALUE &&
                    configuration.documentImageSizeLimit.width != Int.MAX_VALUE) {
                scaledDocumentImage = BitmapUtils.scaleToFit(
                    croppedDocumentImage, configuration.documentImageSizeLimit.width,
                    configuration.documentImageSizeLimit.height
                )
            } else {
                scaledDocumentImage = croppedDocumentImage
            }

            // The same bitmap is written twice, so the document file and the unfiltered file start
            // out identical.
            saveBitmap(destinationPageStorage.getDocumentImage(pageId), scaledDocumentImage)
            saveBitmap(destinationPageStorage.getUnfilteredDocumentImage(pageId), scaledDocumentImage)

            if (configuration.createPreview) {
                val factor = pageStorageSettings.previewTargetMax.toDouble() / max(scaledDocumentImage.height, scaledDocumentImage.width)
                val documentPreviewImage = Bitmap.createScaledBitmap(scaledDocumentImage, (scaledDocumentImage.width * factor).toInt(),
                    (scaledDocumentImage.height * factor).toInt(), false)

                val documentPreviewImageFile = destinationPageStorage.getDocumentImagePreview(pageId)
                saveBitmap(documentPreviewImageFile, documentPreviewImage)
                val filterPreviewImageFile = destinationPageStorage.getUnfilteredDocumentImagePreview(pageId)
                saveBitmap(filterPreviewImageFile, documentPreviewImage)
                documentPreviewImage.recycle()
            }

            // Each intermediate bitmap is recycled only when it is a different object from the
            // caller's srcImage, so the caller's bitmap stays usable after this call.
            if (scaledDocumentImage != srcImage) {
                scaledDocumentImage.recycle()
            }
            if (croppedDocumentImage != srcImage) {
                croppedDocumentImage.recycle()
            }
            if (originalImage != srcImage) {
                originalImage.recycle()
            }
        }

        // The size limit is copied into Page's own ImageSize type, together with the final polygon
        // and status.
        return Page(pageId = pageId, polygon = polygon, detectionStatus = detectionResult,
            documentImageSizeLimit = Page.ImageSize(configuration.documentImageSizeLimit.width,
                configuration.documentImageSizeLimit.height))
    }

    fun processBytes(srcImage: ByteArray, configuration: Configuration): Page {
        val dummyOptions = BitmapFactory.Options()
        // The decoded bitmap is recycled once processImage returns. Pages made from bytes land in
        // draft storage and reach pageStorage only through commitDraftPage.
        val srcBitmap = BitmapFactory.decodeByteArray(srcImage, 0, srcImage.size, dummyOptions)
        val page = processImage(srcBitmap, configuration, draftPageStorage)
        srcBitmap.recycle()
        return page
    }

    fun processBitmap(srcImage: Bitmap, configuration: PageProcessor.Configuration): Page {
        return processImage(srcImage, configuration, pageStorage);
    }

    fun createPreview(previewFile: File, bitmap: Bitmap): Bitmap {
        // This uses the same longer-side scaling as processImage, but the preview is returned
        // instead of recycled, so the caller owns it.
        val factor = pageStorageSettings.previewTargetMax.toDouble() / max(bitmap.height, bitmap.width)
        val preview = Bitmap.createScaledBitmap(bitmap, (bitmap.width * factor).toInt(),
            (bitmap.height * factor).toInt(), false)
        saveBitmap(previewFile, preview)
        return preview
    }

    fun deleteDraftPage(page: Page) {
        try {
            val draftPageDirectory = draftPageStorage.getPageDir(page.pageId)
            // A missing directory is skipped and IO failures are only logged, so callers get no
            // failure signal.
            if (draftPageDirectory.exists() && draftPageDirectory.isDirectory) {
                FileUtils.deleteDirectory(draftPageDirectory)
            }
        } catch (e: IOException) {
            logger.logException(e)
        }
    }

    fun deletePage(page: Page) {
        try {
            val pageDirectory = pageStorage.getPageDir(page.pageId)
            if (pageDirectory.exists() && pageDirectory.isDirectory) {
                FileUtils.deleteDirectory(pageDirectory)
            }
        } catch (e: IOException) {
            logger.logException(e)
        }
    }

    fun commitDraftPage(page: Page) {
        try {
            val draftPageDirectory = draftPageStorage.getPageDir(page.pageId)
            val pageDirectory = pageStorage.getPageDir(page.pageId)
            // Only an existing draft directory is moved; the page keeps the same id in both
            // storages.
            if (draftPageDirectory.exists() && draftPageDirectory.isDirectory) {
                FileUtils.moveDirectory(draftPageDirectory, pageDirectory)
            }
        } catch (e: IOException) {
            logger.logException(e)
        }
    }

    fun saveBitmap(file: File, bitmap: Bitmap) {
        try {
            // As an expression, the when must cover every ImageFormat2 value, so a new format
            // needs a mapping here before the code compiles.
            val compressFormat = when (pageStorageSettings.format) {
                ImageFormat2.JPG -> CompressFormat.JPEG
                ImageFormat2.PNG -> CompressFormat.PNG
            }
            // Quality affects JPEG output, while PNG compression is lossless and ignores it.
            imageFileIOProcessor.writeBitmap(bitmap, compressFormat, pageStorageSettings.quality, file)
        } catch (e: IOException) {
            logger.logException(e)
        }
    }

    /**
     * With the defaults, only the original and its preview are written: there is no extraction, no
     * size limit and no rotation or scaling, and the rect of interest is the full normalized area.
     */
    data class Configuration(val createPreview: Boolean = true, val createDocument: Boolean = false,
                             val documentImageSizeLimit: Size2 = Size2(),
                             val imageScale: Float = 1f, val imageOrientation: Int = 0,
                             val requiredAspectRatios: List<PageAspectRatio> = ArrayList(),
                             val rectOfInterest: RectF = RectF(0f, 0f, 1f, 1f)) {

        /**
         * The Int.MAX_VALUE defaults mean unlimited for the size-limit check in processImage.
         */
        data class Size2 constructor(val width: Int = Int.MAX_VALUE, val height: Int = Int.MAX_VALUE) : Serializable {
            override fun toString(): String {
                return "Size(width=$width, height=$height)"
            }
        }

        companion object Factory {
            fun createDefault(): Configuration {
                return Configuration()
            }
        }
    }
}
