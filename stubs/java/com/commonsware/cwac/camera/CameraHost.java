/*
 * Stand-in for the CWAC-Camera library's CameraHost (com.commonsware.cwac.camera), which no
 * registry serves: a small working replacement with only the members the SDK calls, under the
 * member names the SDK's code uses (the short names are the SDK's, their roles are noted here).
 */
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public interface CameraHost extends Camera.AutoFocusCallback {

    enum RecordingHint {
        STILL_ONLY
    }

    /** The id of the camera to open, or -1 when there is none. */
    int a();

    /** What the camera is used for. */
    RecordingHint b();

    /** The picture size for the given parameters. */
    Camera.Size h(PictureTransaction xact, Camera.Parameters parameters);

    /** Receives a taken picture as JPEG bytes with its orientation in degrees. */
    void k(PictureTransaction xact, byte[] image, int imageOrientation);

    /** true: the preview fills the view (cropped); false: it fits inside the view. */
    boolean m();

    /** The preview size for the given display orientation and view size. */
    Camera.Size o(int displayOrientation, int width, int height, Camera.Parameters parameters);

    /** The shutter callback; null plays no shutter sound. */
    Camera.ShutterCallback r();

    /** Adjusts the parameters before the preview starts. */
    Camera.Parameters s(Camera.Parameters parameters);

    /** Whether the front-facing camera is used. */
    boolean v();

    DeviceProfile getDeviceProfile();
}
