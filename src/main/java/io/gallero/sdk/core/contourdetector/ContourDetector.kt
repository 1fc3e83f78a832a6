package io.gallero.sdk.core.contourdetector

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import disposable.Disposable
import disposable.ResourceHolder
import java.io.IOException

class ContourDetector(contourDetectorType: Type) : Disposable {

    /**
     * Only ML_BASED maps to true; every other type selects the edge-based native detector.
     */
    private val nativePtr: Long = ctor(contourDetectorType == Type.ML_BASED)
    /**
     * Declared after nativePtr because initializers run in order, so the handle captures the real
     * pointer and not 0.
     */
    private val resources = ResourceHolder(this, NativeHandle(nativePtr))

    init {
        // A zero pointer means native creation failed, so construction throws
        // IllegalStateException.
        check(nativePtr != 0L) { "Failed to create native resources." }
    }

    /**
     * Scans the image for a document.
     */
    fun detect(
        bitmap: Bitmap,
    ): DetectionResult {
        // The caller keeps ownership of this bitmap; it is not recycled here.
        return detect(nativePtr, bitmap)
    }

    /**
     * Scans the encoded image data for a document.
     */
    fun detect(
        data: ByteArray,
    ): DetectionResult {
        // This bitmap is created here and never returned, so it is recycled right after detection
        // to free its pixels.
        val image = createBitmapFromEncodedData(data)
        val result = detect(nativePtr, image)
        image.recycle()
        return result
    }

    /**
     * Scans the encoded image file for a document.
     */
    @Throws(IOException::class)
    fun detect(
        fileName: String,
    ): DetectionResult {
        // Throws IOException when the file can't be opened or decoded.
        val image = createBitmapFromEncodedFile(fileName)
        val result = detect(nativePtr, image)
        image.recycle()
        return result
    }

    /**
     * Scans the image for a document.
     * Passed image data is expected to be NV21 color format.
     */
    fun detect(
        nv21: ByteArray,
        width: Int,
        height: Int,
    ): DetectionResult {
        // NV21 holds width*height luma bytes plus half that again for chroma, e.g. 640x480 needs
        // 460800 bytes.
        return detectNV21(nativePtr, nv21, width, height)
    }

    /**
     * Returns the score of the currently detected polygon.
     */
    val detectionScore: Double
        get() = getDetectionScore(nativePtr)

    /**
     * The detected polygon.
     */
    val polygon: List<Point>
        get() = getPolygon(nativePtr)

    /**
     * The detected polygon.
     */
    val polygonF: List<PointF>
        get() = getPolygonF(nativePtr)

    /**
     * The detected vertical lines.
     */
    val verticalLines: List<Line2D>
        get() = getVerticalLines(nativePtr)

    /**
     * The detected horizontal lines.
     */
    val horizontalLines: List<Line2D>
        get() = getHorizontalLines(nativePtr)

    /**
     * The native side takes left, top, width, height, e.g. RectF(0.1, 0.2, 0.9, 0.8) is sent as
     * 0.1, 0.2, 0.8, 0.6.
     */
    fun setRectOfInterest(rectOfInterest: RectF) {
        setRectOfInterest(nativePtr, rectOfInterest.left.toDouble(), rectOfInterest.top.toDouble(), rectOfInterest.width().toDouble(), rectOfInterest.height().toDouble())
    }

    fun setRequiredAspectRatios(requiredPageAspectRatios: List<PageAspectRatio>) {
        setRequiredAspectRatios(nativePtr, requiredPageAspectRatios)
    }

    fun resetPolygonHistory() {
        resetPolygonHistory(nativePtr)
    }

    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        setAcceptedSizeScore(nativePtr, acceptedSizeScore)
    }

    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        setAcceptedAngleScore(nativePtr, acceptedAngleScore)
    }

    /**
     * Order and names matter only through the ML_BASED check in the constructor.
     */
    enum class Type {
        @Suppress("unused")
        EDGE_BASED,
        ML_BASED
    }

    companion object {
        @JvmStatic
        fun createBitmapFromEncodedData(data: ByteArray): Bitmap {
            // ARGB_8888 without dithering keeps the decoded pixels in the layout detection is
            // given.
            val options = BitmapFactory.Options().apply {
                inDither = false
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)
            return bitmap ?: throw IllegalArgumentException("Can't decode Bitmap")
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createBitmapFromEncodedFile(fileName: String?): Bitmap {
            val options = BitmapFactory.Options().apply {
                inDither = false
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            // decodeFile returns null for a missing or undecodable file; that becomes an
            // IOException.
            return BitmapFactory.decodeFile(fileName, options) ?: throw IOException("Can't open Bitmap")
        }
    }

    /**
     * Frees the native detector instance behind the given pointer when disposed.
     */
    inner class NativeHandle(private val ptr: Long) : Disposable {
        /**
         * Frees the native detector behind the captured pointer.
         */
        override fun dispose() {
            dtor(ptr)
        }
    }

    /**
     * Native memory is released only through the ResourceHolder, not by garbage collection of this
     * object.
     */
    override fun dispose() {
        resources.dispose()
    }

    /**
     * Creates an instance of the native ContourDetector object.
     */
    @Suppress("KotlinJniMissingFunction")
    private external fun ctor(isMLBased: Boolean): Long

    /**
     * Disposes an instance of the native ContourDetector object.
     */
    @Suppress("KotlinJniMissingFunction")
    external fun dtor(ptr: Long)

    /**
     * Scans the bitmap for a document.
     */
    private external fun detect(ptr: Long, image: Bitmap): DetectionResult

    /**
     * Scans the NV21 image data for a document.
     */
    private external fun detectNV21(ptr: Long, image: ByteArray, width: Int, height: Int): DetectionResult

    /**
     * Returns the score of the currently detected contour.
     */
    private external fun getDetectionScore(ptr: Long): Double

    /**
     * Returns the list of the currently detected polygon points.
     */
    private external fun getPolygon(ptr: Long): List<Point>

    private external fun getPolygonF(ptr: Long): List<PointF>

    private external fun getVerticalLines(ptr: Long): List<Line2D>

    private external fun getHorizontalLines(ptr: Long): List<Line2D>

    private external fun setRectOfInterest(ptr: Long, left: Double, top: Double, width: Double, height: Double)

    private external fun resetPolygonHistory(ptr: Long)

    private external fun setAcceptedSizeScore(ptr: Long, acceptedSizeScore: Double)

    private external fun setRequiredAspectRatios(ptr: Long, requiredPageAspectRatios: List<PageAspectRatio>)

    private external fun setAcceptedAngleScore(ptr: Long, acceptedAngleScore: Double)
}
