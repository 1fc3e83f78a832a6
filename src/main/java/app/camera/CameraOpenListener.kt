package app.camera

/**
 * Callback for receiving the moment of camera open.
 */
public fun interface CameraOpenListener {

    /**
     * Called when the camera is opened and ready to be used.
     */
    public fun onCameraOpened()

    public companion object {
        // JvmField lets Java read it as a static field, without Companion.
        @JvmField
        public val NO_OP_LISTENER: CameraOpenListener = NoOpCameraOpenListener()
    }
}
