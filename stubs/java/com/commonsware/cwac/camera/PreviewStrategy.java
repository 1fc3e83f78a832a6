/*
 * Stand-in for the CWAC-Camera library's PreviewStrategy (com.commonsware.cwac.camera), which no
 * registry serves: the preview widget of a CameraView, over a SurfaceView.
 */
package com.commonsware.cwac.camera;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class PreviewStrategy implements SurfaceHolder.Callback {

    private final CameraView cameraView;
    private final SurfaceView surfaceView;

    PreviewStrategy(CameraView cameraView) {
        this.cameraView = cameraView;
        this.surfaceView = new SurfaceView(cameraView.getContext());
        surfaceView.getHolder().addCallback(this);
    }

    /** The preview widget. */
    public View b() {
        return surfaceView;
    }

    SurfaceHolder getHolder() {
        return surfaceView.getHolder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraView.previewCreated();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        cameraView.j0();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraView.previewDestroyed();
    }
}
