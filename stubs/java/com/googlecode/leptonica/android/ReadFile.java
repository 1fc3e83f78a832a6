/*
 * Stand-in for tess-two's leptonica ReadFile (com.googlecode.leptonica.android), which this build
 * does not use: only the members the SDK calls. The Pix it makes has the bitmap's size and no
 * pixels; OCR through the tess-two stand-in recognises nothing.
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

public final class ReadFile {
    private ReadFile() {
    }

    public static Pix readBitmap(Bitmap bmp) {
        if (bmp == null) {
            throw new IllegalArgumentException("Bitmap must be non-null");
        }
        return new Pix(bmp.getWidth(), bmp.getHeight());
    }
}
