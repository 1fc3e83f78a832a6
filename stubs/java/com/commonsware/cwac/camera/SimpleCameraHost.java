/*
 * Stand-in for the CWAC-Camera library's SimpleCameraHost (com.commonsware.cwac.camera), which no
 * registry serves: a small working replacement with only the members the SDK calls, under the
 * member names the SDK's code uses (see CameraHost for their roles).
 */
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaActionSound;

import java.util.List;

public class SimpleCameraHost implements CameraHost {

    private final Context context;
    private MediaActionSound focusSound = null;

    public SimpleCameraHost(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The first camera facing as v() asks, else the first camera, else -1. */
    @Override
    public int a() {
        int count = Camera.getNumberOfCameras();
        int wanted = v() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    @Override
    public RecordingHint b() {
        return RecordingHint.STILL_ONLY;
    }

    /** The largest supported picture size. */
    @Override
    public Camera.Size h(PictureTransaction xact, Camera.Parameters parameters) {
        return largest(parameters.getSupportedPictureSizes());
    }

    @Override
    public void k(PictureTransaction xact, byte[] image, int imageOrientation) {
    }

    @Override
    public boolean m() {
        return true;
    }

    /** The largest supported preview size. */
    @Override
    public Camera.Size o(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        return largest(parameters.getSupportedPreviewSizes());
    }

    @Override
    public Camera.ShutterCallback r() {
        return null;
    }

    @Override
    public Camera.Parameters s(Camera.Parameters parameters) {
        parameters.setRecordingHint(b() != RecordingHint.STILL_ONLY);
        return parameters;
    }

    @Override
    public boolean v() {
        return false;
    }

    @Override
    public DeviceProfile getDeviceProfile() {
        return DeviceProfile.getInstance(context);
    }

    /** Plays the focus sound when the focus succeeded. */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            if (focusSound == null) {
                focusSound = new MediaActionSound();
            }
            focusSound.play(MediaActionSound.FOCUS_COMPLETE);
        }
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size result = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (result == null || size.width * size.height > result.width * result.height) {
                    result = size;
                }
            }
        }
        return result;
    }
}
