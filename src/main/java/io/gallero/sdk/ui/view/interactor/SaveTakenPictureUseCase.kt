/*
 * Runs a captured still image through the PageImageProcessor, using the given or default
 * page-processing settings, and delivers the resulting Page as a Single.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.RectF
import app.page.Page
import app.page.PageImageProcessor
import app.page.PageProcessor
import io.reactivex.Single
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import java.io.IOException
import logging.Log2

class SaveTakenPictureUseCase(
    private val draftSnapRepository: PageImageProcessor
) {
    /**
     * Each defaulted argument builds its own default configuration, so callers can override any
     * subset of the settings by name.
     */
    fun saveTakenPicture(
        image: ByteArray,
        imageOrientation: Int = PageProcessor.Configuration.createDefault().imageOrientation,
        imageScale: Float = PageProcessor.Configuration.createDefault().imageScale,
        requiredAspectRatios: List<PageAspectRatio> = PageProcessor.Configuration.createDefault().requiredAspectRatios,
        rectOfInterest: RectF = PageProcessor.Configuration.createDefault().rectOfInterest,
        documentImageSizeLimit: PageProcessor.Configuration.Size2 = PageProcessor.Configuration.createDefault().documentImageSizeLimit
    ): Single<Page> {
        // A Single signals exactly once: success with the page, or, for an IOException, an error
        // that is logged and also passed downstream rather than swallowed.
        return Single.create<Page> { emitter ->
            try {
                val page = draftSnapRepository.processImage(
                    image,
                    imageOrientation,
                    imageScale,
                    requiredAspectRatios,
                    rectOfInterest,
                    documentImageSizeLimit
                )
                emitter.onSuccess(page)
            } catch (e: IOException) {
                Log2.getLogger().logException(e)
                emitter.onError(e)
            }
        }
    }
}
