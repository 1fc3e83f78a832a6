package app.camera

/**
 * Callback interface for setting up camera parameters.
 */
public interface ParametersConfigurator {

    /**
     * Called with the current preview size and mode.
     *
     * @param previewWidth  Current preview width
     * @param previewHeight Current preview height
     * @param cameraPreviewMode   Current preview mode
     */
    public fun setCameraParameters(
        previewWidth: Int,
        previewHeight: Int,
        cameraPreviewMode: PreviewMode,
    )

}
