package app.camera

/**
 * Basic modes for camera preview.
 */
public enum class PreviewMode {

    /**
     * Fits the preview inside the parent container.
     */
    FIT_IN,

    /**
     * Fills the complete parent container with the scaled up result of the preview.
     * The preview will be cropped to fit the parent container.
     */
    FILL_IN

}
