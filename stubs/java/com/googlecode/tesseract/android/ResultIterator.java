/*
 * Stand-in for tess-two's ResultIterator (com.googlecode.tesseract.android), which this build does
 * not use: only the members the SDK calls. OCR recognises nothing, so the iterator stands on one
 * empty position: no text, no box, confidence 0.
 */
package com.googlecode.tesseract.android;

public class ResultIterator {

    public void begin() {
    }

    public boolean next(int level) {
        return false;
    }

    public String getUTF8Text(int level) {
        return "";
    }

    public int[] getBoundingBox(int level) {
        return new int[0];
    }

    public float confidence(int level) {
        return 0f;
    }

    public void delete() {
    }
}
