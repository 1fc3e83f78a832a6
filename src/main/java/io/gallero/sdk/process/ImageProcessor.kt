package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.PointF
import blobs.BlobManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.gallero.sdk.core.processor.ImageProcessorConfiguration
import io.gallero.sdk.process.adapter.ImageFilterTuneTypeAdapter
import io.gallero.sdk.process.adapter.ImageFilterTypeAdapter
import io.gallero.sdk.process.adapter.PointFAdapter

/**
 * Runs lists of [Operation]s on bitmaps through the engine's image processor. The operations reach
 * the engine as one JSON array, in list order.
 */
class ImageProcessor(val type: Type, blobManager: BlobManager) {

    /**
     * ML_BASED loads the image processor models from the blob folder when constructed.
     */
    enum class Type {
        BASE,
        ML_BASED
    }

    private val processor = io.gallero.sdk.core.processor.ImageProcessor()

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(ImageFilterType::class.java, ImageFilterTypeAdapter())
        .registerTypeAdapter(ImageFilterTuneType::class.java, ImageFilterTuneTypeAdapter())
        .registerTypeAdapter(PointF::class.java, PointFAdapter())
        .create()

    init {
        if (type == Type.ML_BASED) {
            ImageProcessorConfiguration.initModels(blobManager.imageProcessorModelsFile.path)
        }
    }

    /**
     * Returns a new bitmap, or null when the engine fails; the input bitmap is left as it is.
     * outputPrefs is passed to the engine as its forceCpu flag.
     */
    fun processBitmap(bitmap: Bitmap, imageOperations: List<Operation>, outputPrefs: Boolean = false): Bitmap? =
        processor.processBitmap(bitmap, gson.toJson(imageOperations), outputPrefs)
}
