/*
 * Stand-in for tess-two's leptonica Pix (com.googlecode.leptonica.android), which this build does
 * not use: only the members the SDK calls. It keeps the image size and no pixels; OCR through the
 * tess-two stand-in recognises nothing.
 */
package com.googlecode.leptonica.android;

public class Pix {
    private final int width;
    private final int height;

    public Pix(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void recycle() {
    }
}
