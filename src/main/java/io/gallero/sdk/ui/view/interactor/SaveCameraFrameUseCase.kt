/*
 * Turns a raw NV21 camera preview frame into a full-quality JPEG and passes it, with
 * page-processing settings, to the PageImageProcessor, emitting the resulting Page once per
 * subscription. Any setting the caller leaves out takes its value from a freshly built default
 * PageProcessor configuration. An IOException is logged, and the stream then completes without
 * emitting a page.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage
import app.page.Page
import app.page.PageImageProcessor
import app.page.PageProcessor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import java.io.ByteArrayOutputStream
import java.io.IOException
import logging.Log2

class SaveCameraFrameUseCase(
    private val draftSnapRepository: PageImageProcessor
) {

    private fun convertNV21ToJPEG(nv21Image: ByteArray, imageWidth: Int, imageHeight: Int): ByteArray {
        return ByteArrayOutputStream().use { stream ->
            val yuvImage = YuvImage(nv21Image, ImageFormat.NV21, imageWidth, imageHeight, null)
            // The crop covers the whole frame, so nothing is trimmed before compression at quality
            // 100.
            val rect = Rect(0, 0, imageWidth, imageHeight)
            yuvImage.compressToJpeg(rect, 100, stream)
            stream.toByteArray()
        }
    }

    fun saveCameraFrame(
        nv21Image: ByteArray,
        imageWidth: Int,
        imageHeight: Int,
        imageOrientation: Int = PageProcessor.Configuration.createDefault().imageOrientation,
        imageScale: Float = PageProcessor.Configuration.createDefault().imageScale,
        requiredAspectRatios: List<PageAspectRatio> = PageProcessor.Configuration.createDefault().requiredAspectRatios,
        rectOfInterest: RectF = PageProcessor.Configuration.createDefault().rectOfInterest,
        documentImageSizeLimit: PageProcessor.Configuration.Size2 = PageProcessor.Configuration.createDefault().documentImageSizeLimit
    ): Flowable<Page> {
        // With DROP backpressure, the Page is discarded if the subscriber has not requested an
        // item at the moment it is emitted.
        return Flowable.create({ subscriber ->
            try {
                subscriber.onNext(
                    draftSnapRepository.processImage(
                        convertNV21ToJPEG(nv21Image, imageWidth, imageHeight),
                        imageOrientation,
                        imageScale,
                        requiredAspectRatios,
                        rectOfInterest,
                        documentImageSizeLimit
                    )
                )
            } catch (e: IOException) {
                Log2.getLogger().logException(e)
            }
            subscriber.onComplete()
        }, BackpressureStrategy.DROP)
    }

}
