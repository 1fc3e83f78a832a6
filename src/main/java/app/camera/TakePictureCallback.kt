package app.camera

/**
 * Callback for a take-picture attempt of a camera view that ended without a picture (dropped or
 * failed); taken pictures go to the picture callbacks.
 */
public interface TakePictureCallback {

    /** Called when the take-picture attempt has finished without a picture. */
    public fun onTakePictureFinished()
}
