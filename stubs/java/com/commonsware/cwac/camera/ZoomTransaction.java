/*
 * Stand-in for the CWAC-Camera library's ZoomTransaction (com.commonsware.cwac.camera), which no
 * registry serves: a small working replacement with only the members the SDK calls, under the
 * member names the SDK's code uses.
 */
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public class ZoomTransaction implements Camera.OnZoomChangeListener {

    private final Camera camera;
    private final int level;
    private Runnable onComplete = null;

    ZoomTransaction(Camera camera, int level) {
        this.camera = camera;
        this.level = level;
    }

    /** The runnable run once the zoom level is reached. */
    public ZoomTransaction b(Runnable onComplete) {
        this.onComplete = onComplete;
        return this;
    }

    /** Starts zooming: smoothly where the camera can, else at once. */
    public void a() {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isSmoothZoomSupported()) {
            camera.setZoomChangeListener(this);
            camera.startSmoothZoom(level);
        } else {
            parameters.setZoom(level);
            camera.setParameters(parameters);
            onZoomChange(level, true, camera);
        }
    }

    @Override
    public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
        if (stopped && onComplete != null) {
            onComplete.run();
        }
    }
}
