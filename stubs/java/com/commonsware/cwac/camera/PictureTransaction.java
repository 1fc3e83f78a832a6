/*
 * Stand-in for the CWAC-Camera library's PictureTransaction (com.commonsware.cwac.camera), which
 * no registry serves: a small working replacement with only the members the SDK calls, under the
 * member names the SDK's code uses.
 */
package com.commonsware.cwac.camera;

public class PictureTransaction {

    final CameraHost host;
    boolean needBitmap = false;
    boolean needByteArray = true;
    boolean restartPreview = true;
    String flashMode = null;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    /** Whether a Bitmap is wanted (this stand-in hands over the JPEG bytes only). */
    public PictureTransaction c(boolean needBitmap) {
        this.needBitmap = needBitmap;
        return this;
    }

    /** Whether the JPEG bytes are handed to the host. */
    public PictureTransaction d(boolean needByteArray) {
        this.needByteArray = needByteArray;
        return this;
    }

    /** Whether the preview starts again once the picture has been taken. */
    public PictureTransaction e(boolean restartPreview) {
        this.restartPreview = restartPreview;
        return this;
    }

    /** The flash mode used for the picture, or null to keep the current one. */
    public PictureTransaction flashMode(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }
}
