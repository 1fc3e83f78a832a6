/*
 * Turns captured image bytes into a Page by building a PageProcessor configuration from the
 * caller's capture parameters and passing both to PageProcessor.processBytes.
 */
package app.page

import android.graphics.RectF
import io.gallero.sdk.core.contourdetector.PageAspectRatio

class PageImageProcessor(private val pageStorageProcessor: PageProcessor) {

    private fun processImageWithConfig(
        image: ByteArray,
        config: PageProcessor.Configuration
    ): Page {
        return pageStorageProcessor.processBytes(image, config)
    }

    fun processImage(
        image: ByteArray,
        imageOrientation: Int,
        imageScale: Float,
        requiredAspectRatios: List<PageAspectRatio>,
        rectOfInterest: RectF,
        documentImageSizeLimit: PageProcessor.Configuration.Size2
    ): Page {

        // Preview and document creation are always on; every other option comes from the caller.
        val config = PageProcessor.Configuration(
            createPreview = true, createDocument = true,
            documentImageSizeLimit = documentImageSizeLimit,
            imageScale = imageScale,
            imageOrientation = imageOrientation,
            requiredAspectRatios = requiredAspectRatios,
            rectOfInterest = rectOfInterest
        )
        // An OutOfMemoryError on the first attempt triggers one more identical call with the same
        // bytes and configuration; a second OutOfMemoryError propagates to the caller, and other
        // errors are not caught.
        try {
            return processImageWithConfig(image, config)
        } catch (e: OutOfMemoryError) {
            return processImageWithConfig(image, config)
        }
    }
}
