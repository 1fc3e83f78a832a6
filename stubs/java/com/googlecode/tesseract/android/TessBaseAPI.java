/*
 * Stand-in for tess-two's TessBaseAPI (com.googlecode.tesseract.android), which this build does
 * not use: only the members the SDK calls, including getOutputBuffer that stock tess-two lacks.
 * OCR recognises nothing: no text, one empty result position, and the document methods render no
 * PDF (they answer false, the buffer is empty).
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import com.googlecode.leptonica.android.Pix;

public class TessBaseAPI {

    public static final class PageSegMode {
        /** Automatic page segmentation with orientation and script detection. */
        public static final int PSM_AUTO_OSD = 1;

        private PageSegMode() {
        }
    }

    public static final class PageIteratorLevel {
        public static final int RIL_PARA = 1;
        public static final int RIL_TEXTLINE = 2;
        public static final int RIL_WORD = 3;

        private PageIteratorLevel() {
        }
    }

    private int pageSegMode = PageSegMode.PSM_AUTO_OSD;
    private Pix image = new Pix(0, 0);

    public boolean init(String datapath, String language) {
        return true;
    }

    public int getPageSegMode() {
        return pageSegMode;
    }

    public void setPageSegMode(int mode) {
        pageSegMode = mode;
    }

    public void setImage(Bitmap bmp) {
        image = new Pix(bmp.getWidth(), bmp.getHeight());
    }

    public String getUTF8Text() {
        return "";
    }

    public Pix getThresholdedImage() {
        return image;
    }

    public ResultIterator getResultIterator() {
        return new ResultIterator();
    }

    public boolean beginDocument(TessPdfRenderer renderer) {
        return false;
    }

    public boolean addPageToDocument(Pix imageToProcess, String imageToWrite, TessPdfRenderer renderer) {
        image = imageToProcess;
        return false;
    }

    public boolean endDocument(TessPdfRenderer renderer) {
        return false;
    }

    public byte[] getOutputBuffer(TessPdfRenderer renderer) {
        return new byte[0];
    }

    public void end() {
    }
}
