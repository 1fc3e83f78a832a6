package app.camera

import android.graphics.PointF

/**
 * Receives each picture the controller takes, plus the finder rectangle current at that moment.
 */
public interface InternalPictureCallback {

    /**
     * Called when a picture is taken by [StillCameraController].
     *
     * @param image The image as raw binary data
     * @param finderRect A list of points representing the coordinates of the finder rectangle at the moment the picture has been taken
     */
    fun onPictureTakenInternal(image: ByteArray, imageOrientation: Int, finderRect: List<PointF>)
}
