/*
 * Stand-in for the TessPdfRenderer of a tess-two fork (com.googlecode.tesseract.android), which
 * this build does not use: only the members the SDK calls, including the in-memory constructor
 * that stock tess-two lacks. OCR recognises nothing and no PDF is rendered.
 */
package com.googlecode.tesseract.android;

public class TessPdfRenderer {

    /**
     * For a PDF kept in memory (TessBaseAPI.getOutputBuffer); the stand-in keeps none.
     */
    public TessPdfRenderer(TessBaseAPI baseApi) {
    }

    /**
     * For a PDF written to outputPath + ".pdf"; the stand-in writes none.
     */
    public TessPdfRenderer(TessBaseAPI baseApi, String outputPath) {
    }

    public void recycle() {
    }
}
