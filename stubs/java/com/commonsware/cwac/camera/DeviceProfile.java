/*
 * Stand-in for the CWAC-Camera library's DeviceProfile (com.commonsware.cwac.camera), which no
 * registry serves: a small working replacement with only the members the SDK calls.
 */
package com.commonsware.cwac.camera;

import android.content.Context;

public class DeviceProfile {

    private static DeviceProfile instance;

    public static synchronized DeviceProfile getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceProfile();
        }
        return instance;
    }

    /**
     * Whether this device needs its camera settings left alone (no forced JPEG quality, no
     * buffered preview frames). The library keeps a table of such devices; this stand-in has
     * none, so it is false for every device.
     */
    public boolean e() {
        return false;
    }
}
