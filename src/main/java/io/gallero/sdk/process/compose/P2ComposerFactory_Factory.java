package io.gallero.sdk.process.compose;

import b9.a_2;

import battery.BatteryStatus;
import app.pdf.composer.PdfComposer;
import app.pdf.composer.SinglePageComposer;
import app.ocr.OcrEngine;

/**
 * Provider of P2ComposerFactory. Each get() call builds a new factory and calls all four providers
 * again. Java evaluates the arguments left to right, so the order is battery, OCR, PDF, then
 * single-page.
 */
public final class P2ComposerFactory_Factory implements a_2 {
    private final a_2<BatteryStatus> deviceUtilsProvider;
    private final a_2<SinglePageComposer> jpegComposerProvider;
    private final a_2<OcrEngine> ocrComposerProvider;
    private final a_2<PdfComposer> simpleComposerProvider;

    /**
     * Parameters arrive in the same order as create, newInstance and get, not in field declaration
     * order. A reordering here must be matched in all three.
     */
    public P2ComposerFactory_Factory(a_2<BatteryStatus> provider, a_2<OcrEngine> provider2, a_2<PdfComposer> provider3, a_2<SinglePageComposer> provider4) {
        this.deviceUtilsProvider = provider;
        this.ocrComposerProvider = provider2;
        this.simpleComposerProvider = provider3;
        this.jpegComposerProvider = provider4;
    }

    public static P2ComposerFactory_Factory create(a_2<BatteryStatus> deviceUtilsProvider, a_2<OcrEngine> ocrComposerProvider, a_2<PdfComposer> simpleComposerProvider, a_2<SinglePageComposer> jpegComposerProvider) {
        return new P2ComposerFactory_Factory(deviceUtilsProvider, ocrComposerProvider, simpleComposerProvider, jpegComposerProvider);
    }

    public static P2ComposerFactory newInstance(BatteryStatus deviceUtils, OcrEngine ocrComposer, PdfComposer simpleComposer, SinglePageComposer jpegComposer) {
        return new P2ComposerFactory(deviceUtils, ocrComposer, simpleComposer, jpegComposer);
    }

    @Override
    public P2ComposerFactory get() {
        return newInstance(this.deviceUtilsProvider.get(), this.ocrComposerProvider.get(), this.simpleComposerProvider.get(), this.jpegComposerProvider.get());
    }
}
