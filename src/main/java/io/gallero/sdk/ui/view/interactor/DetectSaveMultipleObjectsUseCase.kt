/*
 * Turns one camera picture into several pages, one for each object the detector finds.
 * detectAndSave decodes and rotates the bytes, and detectObjectsIntoPages runs the multiple-object
 * detector on the result and crops one page per polygon. The page list is emitted as a single item
 * and the stream then completes. If no object is found, the list is empty.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.multipleobjectsscanner.model.Polygon
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.RotateOperation
import java.io.IOException
import java.util.Collections
import app.page.Page
import app.page.PageImages
import app.page.PageProcessor
import app.document.processing.PageImageProcessor

class DetectSaveMultipleObjectsUseCase(
    private val pageProcessor: PageImageProcessor,
    private val pageFileStorage: PageImages,
    private val imageProcessor: ImageProcessor,
    private val multipleObjectsDetector: MultipleObjectsDetector
) {

    private fun detectObjectsIntoPages(bitmap: Bitmap): List<Page> {
        val polygons = multipleObjectsDetector.detectOnBitmap(bitmap)
        // createPageId is called once per polygon, so three detected objects give three calls and
        // three pages, each marked OK with no filter.
        return polygons.map { polygon: Polygon ->
            val p = Page(
                pageFileStorage.createPageId(bitmap),
                Collections.emptyList(),
                DetectionResult.OK,
                ImageFilterType.NONE
            )
            // The rotation passed here is 0 because the bitmap given to the detector was already
            // rotated; the polygon defines the crop area.
            pageProcessor.cropAndRotate(p, 0, polygon.polygonF)
        }
    }

    /**
     * Applies the orientation as a RotateOperation through the image processor. The default angle
     * comes from a newly created default PageProcessor configuration.
     */
    private fun encodeAndRotateImage(
        image: ByteArray,
        imageOrientation: Int = PageProcessor.Configuration.createDefault().imageOrientation
    ): Bitmap {
        val originalBitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
        return imageProcessor.processBitmap(
            originalBitmap,
            listOf(RotateOperation(imageOrientation))
        )!!
    }

    fun detectAndSave(
        image: ByteArray,
        imageOrientation: Int = PageProcessor.Configuration.createDefault().imageOrientation
    ) : Flowable<List<Page>> {
        return Flowable.create<List<Page>>({ e ->
            try {
                val originalBitmap = encodeAndRotateImage(image, imageOrientation)
                val scannedPages = detectObjectsIntoPages(originalBitmap)

                e.onNext(scannedPages)
                e.onComplete()
            } catch (x: IOException) {
                e.onError(x)
            }

        }, BackpressureStrategy.DROP)

    }
}
