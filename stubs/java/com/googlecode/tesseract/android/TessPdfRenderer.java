/*
 * Stand-in for the TessPdfRenderer of a tess-two fork (com.googlecode.tesseract.android), which
 * this build does not use: only the members the SDK calls, including the in-memory constructor
 * that stock tess-two lacks. OCR recognises nothing and no PDF is rendered.
 */
package com.googlecode.tesseract.android;

public class TessPdfRenderer {
    private final String outputPath;

    /**
     * Keeps the PDF in memory, for TessBaseAPI.getOutputBuffer.
     */
    public TessPdfRenderer(TessBaseAPI baseApi) {
        this(baseApi, null);
    }

    /**
     * Writes the PDF to outputPath + ".pdf".
     */
    public TessPdfRenderer(TessBaseAPI baseApi, String outputPath) {
        this.outputPath = outputPath;
    }

    public void recycle() {
    }
}
