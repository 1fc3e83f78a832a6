/*
 * Stand-in for the CWAC-Camera library's CameraView (com.commonsware.cwac.camera), which no
 * registry serves: a small working replacement over android.hardware.Camera with only the
 * members the SDK calls, under the member names the SDK's code uses (the short names are the
 * SDK's; each one's role is noted at it). The camera is driven from the calling (UI) thread.
 */
package com.commonsware.cwac.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;

public class CameraView extends ViewGroup implements Camera.AutoFocusCallback {

    private final PreviewStrategy previewStrategy;
    private CameraHost host = null;
    private Camera camera = null;
    private int cameraId = -1;
    private Camera.Size previewSize = null;
    private Camera.Size defaultPreviewSize = null;
    private Camera.Size defaultPictureSize = null;
    private Camera.PreviewCallback previewCallback = null;
    private boolean surfaceReady = false;
    private boolean inPreview = false;
    private int displayOrientation = 0;
    private int lockedRotation = -1;

    public CameraView(Context context) {
        super(context);
        previewStrategy = new PreviewStrategy(this);
        addView(previewStrategy.b());
    }

    public CameraHost getCameraHost() {
        return host;
    }

    public void setCameraHost(CameraHost host) {
        this.host = host;
    }

    public PreviewStrategy getPreviewStrategy() {
        return previewStrategy;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /** The current preview size, null before the preview was set up. */
    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    /** The parameters of the open camera, null while none is open. */
    public Camera.Parameters getCameraParameters() {
        return camera != null ? camera.getParameters() : null;
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        setCameraParametersSync(parameters);
    }

    public void setCameraParametersSync(Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            camera.setParameters(parameters);
        }
    }

    public void setDefaultPreviewSize(Camera.Size size) {
        defaultPreviewSize = size;
    }

    public void setDefaultPictureSize(Camera.Size size) {
        defaultPictureSize = size;
    }

    public void setFlashMode(String flashMode) {
        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            parameters.setFlashMode(flashMode);
            setCameraParameters(parameters);
        }
    }

    /** Frames go to the callback, into buffers added with P/Q. */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        setPreviewCallbackSync(callback);
    }

    public void setPreviewCallbackSync(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    /** Hands a frame buffer back to the camera. */
    public void P(byte[] buffer) {
        Q(buffer);
    }

    /** Adds a frame buffer. */
    public void Q(byte[] buffer) {
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    /** Starts an auto focus run; the result comes to onAutoFocus. */
    public void R() {
        if (camera != null && inPreview) {
            camera.autoFocus(this);
        }
    }

    /** Cancels a running auto focus. */
    public void S() {
        if (camera != null && inPreview) {
            camera.cancelAutoFocus();
        }
    }

    /** Whether auto focus can run now (the preview is running). */
    public boolean X() {
        return camera != null && inPreview;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (host != null) {
            host.onAutoFocus(success, camera);
        }
    }

    /** Locks the screen to landscape; with lockPicture pictures are turned as in landscape. */
    public void Z(boolean lockPicture) {
        lockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, lockPicture ? Surface.ROTATION_90 : -1);
    }

    /** Locks the screen to portrait; with lockPicture pictures are turned as in portrait. */
    public void a0(boolean lockPicture) {
        lockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, lockPicture ? Surface.ROTATION_0 : -1);
    }

    /** Unlocks the screen orientation. */
    public void s0() {
        lockOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, -1);
    }

    private void lockOrientation(int requestedOrientation, int rotation) {
        lockedRotation = rotation;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(requestedOrientation);
        }
    }

    /** onResume: opens the host's camera; the preview starts once its surface exists. */
    public void d0() {
        if (camera != null || host == null) {
            return;
        }
        cameraId = host.a();
        if (cameraId < 0) {
            return;
        }
        b0(Camera.open(cameraId));
        if (surfaceReady) {
            post(this::j0);
        }
    }

    /** Called once the camera has been opened. */
    public void b0(Camera camera) {
        this.camera = camera;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = rotationDegrees(displayRotation());
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
        if (previewCallback != null) {
            camera.setPreviewCallbackWithBuffer(previewCallback);
        }
    }

    /** onPause: stops the preview and releases the camera. */
    public void c0() {
        if (camera == null) {
            return;
        }
        l0();
        camera.setPreviewCallbackWithBuffer(null);
        camera.release();
        camera = null;
    }

    /** Sets the preview up for the current view (size, surface) and starts it. */
    public void j0() {
        if (camera == null || !surfaceReady || host == null) {
            return;
        }
        l0();
        Camera.Parameters parameters = camera.getParameters();
        previewSize = defaultPreviewSize != null
                ? defaultPreviewSize
                : host.o(displayOrientation, getWidth(), getHeight(), parameters);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        camera.setParameters(host.s(parameters));
        try {
            camera.setPreviewDisplay(previewStrategy.getHolder());
        } catch (IOException e) {
            throw new RuntimeException("Could not set the preview display", e);
        }
        requestLayout();
        k0();
    }

    /** Starts the preview. */
    public void k0() {
        if (camera != null) {
            camera.startPreview();
            inPreview = true;
        }
    }

    /** Stops the preview. */
    public void l0() {
        if (camera != null && inPreview) {
            camera.stopPreview();
        }
        inPreview = false;
    }

    /** Takes a picture; the JPEG goes to the host's k(). */
    public void n0(final PictureTransaction xact) {
        if (camera == null || !inPreview) {
            throw new IllegalStateException("Preview mode must have started before you can take a picture");
        }
        Camera.Parameters parameters = camera.getParameters();
        if (xact.flashMode != null) {
            parameters.setFlashMode(xact.flashMode);
        }
        if (defaultPictureSize != null) {
            parameters.setPictureSize(defaultPictureSize.width, defaultPictureSize.height);
        }
        camera.setParameters(parameters);
        final int imageOrientation = pictureOrientation();
        inPreview = false;
        camera.takePicture(xact.host.r(), null, (data, cam) -> {
            if (xact.needByteArray) {
                xact.host.k(xact, data, imageOrientation);
            }
            if (xact.restartPreview) {
                k0();
            }
        });
    }

    /** Zooms to the given zoom index. */
    public ZoomTransaction t0(int level) {
        return new ZoomTransaction(camera, level);
    }

    void previewCreated() {
        surfaceReady = true;
    }

    void previewDestroyed() {
        l0();
        surfaceReady = false;
    }

    private int pictureOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = rotationDegrees(lockedRotation >= 0 ? lockedRotation : displayRotation());
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private int displayRotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    private static int rotationDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** The preview keeps its aspect ratio: it fills the view (cropped) when host.m(), else fits. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        int width = r - l;
        int height = b - t;
        int childWidth = width;
        int childHeight = height;
        if (previewSize != null && previewSize.width > 0 && previewSize.height > 0 && width > 0 && height > 0) {
            boolean turned = displayOrientation == 90 || displayOrientation == 270;
            int previewWidth = turned ? previewSize.height : previewSize.width;
            int previewHeight = turned ? previewSize.width : previewSize.height;
            float scaleX = width / (float) previewWidth;
            float scaleY = height / (float) previewHeight;
            float scale = host == null || host.m() ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            childWidth = Math.round(previewWidth * scale);
            childHeight = Math.round(previewHeight * scale);
        }
        int left = (width - childWidth) / 2;
        int top = (height - childHeight) / 2;
        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        child.layout(left, top, left + childWidth, top + childHeight);
    }
}
