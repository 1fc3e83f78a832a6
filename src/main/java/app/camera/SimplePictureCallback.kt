package app.camera

import android.graphics.PointF

/**
 * Simple adapter for picture callbacks which don't need the finder rectangle.
 */
public abstract class SimplePictureCallback : InternalPictureCallback {

    /**
     * Called when a picture is taken by [StillCameraController].
     *
     * @param image The image as raw binary data
     */
    public abstract fun onPictureTaken(image: ByteArray, imageOrientation: Int)

    /**
     * Drops the finder rectangle, so subclasses see only the image and orientation.
     */
    override fun onPictureTakenInternal(image: ByteArray, imageOrientation: Int, finderRect: List<PointF>) = onPictureTaken(image, imageOrientation)

    public companion object {

        // Shared do-nothing callback. JvmField exposes it to Java as a static field.
        @JvmField
        public val NULL: SimplePictureCallback = object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {}
        }
    }
}
