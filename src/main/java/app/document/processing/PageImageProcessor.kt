/*
 * Edits a page's stored images through the SDK image processor. A page can have three stored
 * images: ORIGINAL (uncropped), UNFILTERED_DOCUMENT (the cropped base that filtering starts from)
 * and DOCUMENT (cropped with filter and tunes). Each operation reads one image, runs a list of SDK
 * operations on it and saves results over the others. It then returns a copied Page with the
 * updated polygon, filter or detection status. Filtering and previews read UNFILTERED_DOCUMENT, so
 * detectAndCrop or cropAndRotate has to have written it first.
 */
package app.document.processing

import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import app.bitmap.BitmapUtils
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.exceptions.files.FileAccessException
import io.gallero.sdk.exceptions.imageprocessing.BitmapAccessException
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.Operation
import io.gallero.sdk.process.RotateOperation
import io.gallero.sdk.process.TuneOperation
import app.page.Page
import app.page.PageImages
import app.util2.PolygonUtils
import java.io.File

/**
 * This is a holder of the main SDK Image Processor, with some usable processing functions.
 */
class PageImageProcessor(
    private val pageFileStorage: PageImages,
    private val contourDetector: ContourDetector,
    private val imageProcessor: ImageProcessor,
) {


    /**
     * Re-renders DOCUMENT with a new filter while keeping the page's current tunes and their
     * position relative to the filter.
     */
    fun applyFilter(page: Page, filter: ImageFilterType): Page {
        return applyFilterAndTunes(page, filter, page.tunes, page.filterOrder)
    }

    /**
     * Runs the same pipeline as applyFilter, but hands the result to the preview store instead of
     * overwriting DOCUMENT.
     */
    fun generatePreview(page: Page, filter: ImageFilterType): Bitmap {
        return generateFilteredPreview(page, filter, page.tunes, page.filterOrder)
    }

    /**
     * Detects the contour on ORIGINAL, crops to it, applies the page's filter and tunes, and
     * writes DOCUMENT and UNFILTERED_DOCUMENT. If ORIGINAL does not load or detection returns
     * null, the page comes back unchanged and nothing is saved.
     */
    fun detectAndCrop(page: Page): Page {
        val unfilteredUri: Uri = pageFileStorage.getImageUri(
            page.pageId, PageImages.PageImageType.ORIGINAL
        )
        if (!File(unfilteredUri.path).exists()) {
            throw FileAccessException("Original image does not exists for this page.")
        }
        val originalBitmap = pageFileStorage.loadImage(
            page.pageId,
            PageImages.PageImageType.ORIGINAL
        )
        val status = originalBitmap?.let { contourDetector.detect(it) }
        return if (originalBitmap != null && status != null) {
            // A missing polygon becomes an empty list, which is passed to CropOperation as is.
            val polygon = contourDetector.polygonF ?: emptyList()
            val filteredBitmap = cropFilterRotate(imageProcessor, originalBitmap, polygon, page)
            // Int.MAX_VALUE in either dimension means no size limit, so the bitmap is kept at full
            // size. A null filteredBitmap also passes through here and is rejected just below.
            val filteredBitmapScaled: Bitmap? =
                if (page.documentImageSizeLimit.height == Int.MAX_VALUE || page.documentImageSizeLimit.width == Int.MAX_VALUE || filteredBitmap == null) {
                    filteredBitmap
                } else {
                    BitmapUtils.scaleToFit(
                        filteredBitmap,
                        page.documentImageSizeLimit.width,
                        page.documentImageSizeLimit.height
                    )
                }
            if (filteredBitmapScaled == null) {
                throw BitmapAccessException("Unable to scale image")
            }
            // With filter NONE, the filtered result doubles as the unfiltered image, so one bitmap
            // is saved under both types. Otherwise a separate crop-only pass is run on ORIGINAL.
            val unfilteredBitmap: Bitmap? = if (page.filter != ImageFilterType.NONE) {
                imageProcessor.processBitmap(originalBitmap, listOf(CropOperation(polygon)))
            } else {
                filteredBitmapScaled
            }
            if (unfilteredBitmap == null) {
                throw BitmapAccessException("Unable to crop image")
            }
            pageFileStorage.savePageImages(
                filteredBitmapScaled,
                page.pageId,
                PageImages.PageImageType.DOCUMENT
            )
            pageFileStorage.savePageImages(
                unfilteredBitmap,
                page.pageId, PageImages.PageImageType.UNFILTERED_DOCUMENT
            )
            pageFileStorage.deletePage(page.pageId)
            originalBitmap.recycle()
            filteredBitmapScaled.recycle()
            unfilteredBitmap.recycle()
            filteredBitmap?.recycle()
            // Only the returned copy carries the polygon and detection status; the page passed in
            // is a data class instance and stays as it was.
            page.copy(polygon = polygon, detectionStatus = status)
        } else {
            page
        }
    }

    /**
     * Loads UNFILTERED_DOCUMENT, runs the tunes and filter in buildOperations order, and
     * overwrites DOCUMENT. Only the filter is recorded in the returned page; the tunes and
     * filterOrder passed here are not stored on it.
     */
    fun applyFilterAndTunes(
        page: Page,
        filter: ImageFilterType,
        tunes: List<TuneOperation>,
        filterOrder: Int,
    ): Page {
        // The existence check gives a FileAccessException before loadImage is tried on a missing
        // file.
        pageFileStorage.getImageUri(
            page.pageId,
            PageImages.PageImageType.UNFILTERED_DOCUMENT
        ).run {
            val file = File(path)
            if (!file.exists()) {
                throw FileAccessException("Unfiltered document image does not exists for this page.")
            }
        }
        val unfilteredOriginalBitmap = pageFileStorage.loadImage(
            page.pageId,
            PageImages.PageImageType.UNFILTERED_DOCUMENT
        )
        val updatedBitmap: Bitmap? = unfilteredOriginalBitmap?.let {
            imageProcessor.processBitmap(it, buildOperations(filterOrder, filter, tunes))
        }
        if (updatedBitmap == null) {
            throw BitmapAccessException("Unable to apply filter and tunes")
        }
        pageFileStorage.savePageImages(
            updatedBitmap,
            page.pageId,
            PageImages.PageImageType.DOCUMENT
        )
        updatedBitmap.recycle()
        // unfilteredOriginalBitmap cannot be null here, because a null load makes updatedBitmap
        // null and throws above.
        unfilteredOriginalBitmap?.recycle()
        return page.copy(filter = filter)
    }

    /**
     * Does the same processing as applyFilterAndTunes, but sends the result to
     * updateFilteredPreview keyed by filter, and the page itself is not changed.
     */
    fun generateFilteredPreview(
        page: Page,
        filter: ImageFilterType,
        tunes: List<TuneOperation>,
        filterOrder: Int,
    ): Bitmap {
        pageFileStorage.getImageUri(
            page.pageId,
            PageImages.PageImageType.UNFILTERED_DOCUMENT
        ).run {
            val file = File(path)
            if (!file.exists()) {
                throw FileAccessException("Unfiltered document image does not exists for this page.")
            }
        }
        val unfilteredOriginalBitmap = pageFileStorage.loadImage(
            page.pageId,
            PageImages.PageImageType.UNFILTERED_DOCUMENT
        )
        val updatedBitmap = unfilteredOriginalBitmap?.let {
            imageProcessor.processBitmap(it, buildOperations(filterOrder, filter, tunes))
        }
        if (unfilteredOriginalBitmap == null || updatedBitmap == null) {
            throw BitmapAccessException("Unable to generate filtered preview")
        }
        // The returned preview is still used after updatedBitmap is recycled below, so it has to
        // be a bitmap separate from updatedBitmap.
        val preview = pageFileStorage.updateFilteredPreview(
            updatedBitmap, page.pageId, filter
        )
        unfilteredOriginalBitmap.recycle()
        updatedBitmap.recycle()
        return preview
    }

    /**
     * Rotates each stored image of the page by the same angle and turns the polygon to match.
     * ORIGINAL is required, while DOCUMENT and UNFILTERED_DOCUMENT are rotated only if their files
     * exist. The value times counts quarter turns, converted by normalizeRotation.
     */
    fun rotatePage(page: Page, times: Int): Page {
        pageFileStorage.getImageUri(
            page.pageId, PageImages.PageImageType.ORIGINAL
        ).run {
            val file = File(path)
            if (!file.exists()) {
                throw FileAccessException("Original image does not exists for this page.")
            }
        }
        val rotationDegree = normalizeRotation(times)
        // If ORIGINAL fails to load, it is skipped without an error and the other images are still
        // rotated.
        pageFileStorage.loadImage(
            page.pageId, PageImages.PageImageType.ORIGINAL
        )?.also { bitmap ->
            rotateAndSave(
                bitmap,
                rotationDegree,
                page.pageId,
                PageImages.PageImageType.ORIGINAL,
                imageProcessor
            )
            bitmap.recycle()
        }

        pageFileStorage.getImageUri(
            page.pageId,
            PageImages.PageImageType.DOCUMENT
        ).run {
            val file = File(path)
            if (file.exists()) {
                pageFileStorage.loadImage(
                    page.pageId, PageImages.PageImageType.DOCUMENT
                )?.also { bitmap ->
                    rotateAndSave(bitmap,
                        rotationDegree, page.pageId, PageImages.PageImageType.DOCUMENT, imageProcessor)
                    bitmap.recycle()
                }
            }
        }
        pageFileStorage.getImageUri(
            page.pageId,
            PageImages.PageImageType.UNFILTERED_DOCUMENT
        ).run {
            val file = File(path)
            if (file.exists()) {
                pageFileStorage.loadImage(
                    page.pageId, PageImages.PageImageType.UNFILTERED_DOCUMENT
                )?.also { bitmap ->
                    rotateAndSave(
                        bitmap,
                        rotationDegree,
                        page.pageId,
                        PageImages.PageImageType.UNFILTERED_DOCUMENT,
                        imageProcessor
                    )
                    bitmap.recycle()
                }
            }
        }

        pageFileStorage.deletePage(page.pageId)
        // An empty polygon, as left by a failed detection, stays empty instead of being rotated.
        return page.copy(
            polygon = if (page.polygon.isNotEmpty()) PolygonUtils.rotatePolygon(
                page.polygon,
                rotationDegree.toFloat()
            ) else page.polygon
        )
    }

    /**
     * Applies a user-given polygon and rotation to ORIGINAL. It saves the scaled crop-and-rotate
     * result as UNFILTERED_DOCUMENT and the scaled crop, filter, tune and rotate result as
     * DOCUMENT. It then rotates ORIGINAL itself, so the stored source matches the new orientation.
     */
    fun cropAndRotate(page: Page, times: Int, polygon: List<PointF>): Page {
        pageFileStorage.getImageUri(
            page.pageId, PageImages.PageImageType.ORIGINAL
        ).run {
            val file = File(path)
            if (!file.exists()) {
                throw FileAccessException("Original image does not exists for this page.")
            }
        }
        val rotationDegree = normalizeRotation(times)
        val originalBitmap = pageFileStorage.loadImage(
            page.pageId, PageImages.PageImageType.ORIGINAL
        )

        // Cropping runs before rotation, so polygon is given in the coordinates of the unrotated
        // ORIGINAL.
        val crop = originalBitmap?.let {
            imageProcessor.processBitmap(
                it,
                listOf(CropOperation(polygon), RotateOperation(rotationDegree))
            )
        }
        if (originalBitmap == null || crop == null) {
            throw BitmapAccessException("Unable to crop and rotate")
        }
        val scaledCrop = scaleToLimit(crop, page.documentImageSizeLimit)
        pageFileStorage.savePageImages(
            scaledCrop,
            page.pageId,
            PageImages.PageImageType.UNFILTERED_DOCUMENT
        )
        scaledCrop.recycle()
        crop.recycle()

        // This reuses the still unrotated originalBitmap. That is why ORIGINAL is rotated and
        // saved only after both document images are written.
        val filtered = cropFilterRotate(imageProcessor, originalBitmap, polygon, page, rotationDegree)
        if (filtered == null) {
            throw BitmapAccessException("Unable to filter")
        }
        val scaledFiltered = scaleToLimit(filtered, page.documentImageSizeLimit)
        pageFileStorage.savePageImages(
            scaledFiltered,
            page.pageId, PageImages.PageImageType.DOCUMENT
        )
        scaledFiltered.recycle()
        filtered.recycle()

        rotateAndSave(
            originalBitmap,
            rotationDegree,
            page.pageId,
            PageImages.PageImageType.ORIGINAL,
            imageProcessor
        )
        originalBitmap.recycle()
        pageFileStorage.deletePage(page.pageId)

        // The polygon is rotated by the same degrees so it stays aligned with the now rotated
        // ORIGINAL.
        return page.copy(
            polygon = if (polygon.isNotEmpty()) PolygonUtils.rotatePolygon(
                polygon,
                rotationDegree.toFloat()
            ) else polygon
        )
    }

    /**
     * Converts quarter-turn counts to degrees, with a positive times meaning a negative angle. For
     * example, times 1 gives -90, mapped to 270; times -1 gives 90; times -2 gives 180; times 0
     * gives 0 through the else branch.
     */
    private fun normalizeRotation(times: Int): Int {
        val rotation = times * -1 * 90
        return if (rotation < 0) {
            360 - (kotlin.math.abs(rotation) % 360)
        } else {
            rotation % 360
        }
    }

    /**
     * Uses the same no-limit rule as detectAndCrop: Int.MAX_VALUE on either side returns the input
     * bitmap object itself, unscaled.
     */
    private fun scaleToLimit(
        bitmap: Bitmap,
        documentImageSizeLimit: Page.ImageSize,
    ): Bitmap {
        return if (documentImageSizeLimit.height == Int.MAX_VALUE || documentImageSizeLimit.width == Int.MAX_VALUE) {
            bitmap
        } else {
            BitmapUtils.scaleToFit(
                bitmap,
                documentImageSizeLimit.width,
                documentImageSizeLimit.height
            )
        }
    }

    /**
     * Builds one pipeline in a fixed order: crop to the polygon, then tunes and filter as laid out
     * by buildOperations, then an optional rotation. With degrees 0, no RotateOperation is added.
     * A null from the processor is passed straight to the caller.
     */
    private fun cropFilterRotate(
        processor: ImageProcessor,
        originalBitmap: Bitmap,
        polygon: List<PointF>,
        page: Page,
        degrees: Int = 0
    ): Bitmap? {
        val operations: MutableList<Operation> =
            listOf<Operation>(CropOperation(polygon)).toMutableList()
        operations.addAll(
            buildOperations(
                page.filterOrder,
                page.filter, page.tunes
            )
        )
        if (degrees != 0) {
            operations.add(RotateOperation(degrees))
        }
        return processor.processBitmap(originalBitmap, operations)
    }

    /**
     * Places the filter at index filterOrder among the tunes, with the first filterOrder tunes
     * before it and the rest after it. With tunes A, B, C and filterOrder 1, the list is A,
     * filter, B, C; filterOrder 0 puts the filter first. filterOrder must lie in 0..tunes.size,
     * because take rejects a negative count and takeLast gets a negative count when filterOrder
     * exceeds the size.
     */
    private fun buildOperations(
        filterOrder: Int,
        filter: ImageFilterType,
        tunes: List<TuneOperation>,
    ): List<Operation> {
        val operations: MutableList<Operation> = ArrayList()
        operations.addAll(tunes.take(filterOrder))
        operations.add(FilterOperation(filter))
        operations.addAll(tunes.takeLast(tunes.size - filterOrder))
        return operations
    }

    /**
     * Rotates the bitmap and overwrites the given image type in storage. The input bitmap is left
     * for the caller to recycle, and a null result throws.
     */
    private fun rotateAndSave(
        bitmap: Bitmap,
        rotationDegree: Int,
        pageId: String,
        pageType: PageImages.PageImageType,
        imageProcessor: ImageProcessor
    ) {
        val rotatedImage =
            imageProcessor.processBitmap(bitmap, listOf(RotateOperation(rotationDegree)))
                ?: throw BitmapAccessException("Unable to rotate")
        pageFileStorage.savePageImages(rotatedImage, pageId, pageType)
        rotatedImage.recycle()
    }
}
