/*
 * Supplies P2ComposerFactory instances for dependency injection. It holds one provider per
 * constructor dependency, and on each get() it pulls a value from every provider and passes them
 * to the constructor through newInstance. Nothing is cached here, so each get() builds a new
 * P2ComposerFactory from whatever the four providers return at that moment.
 */
package io.gallero.sdk.process.compose;

import javax.inject.Provider;

import battery.BatteryStatus;
import app.pdf.composer.PdfComposer;
import app.pdf.composer.SinglePageComposer;
import app.ocr.OcrEngine;

public final class P2ComposerFactory_Factory implements Provider<P2ComposerFactory> {
    private final Provider<BatteryStatus> deviceUtilsProvider;
    private final Provider<SinglePageComposer> jpegComposerProvider;
    private final Provider<OcrEngine> ocrComposerProvider;
    private final Provider<PdfComposer> simpleComposerProvider;

    /**
     * Parameters follow P2ComposerFactory's constructor order (battery status, OCR engine, PDF
     * composer, single-page composer), which differs from the field order. create() and
     * newInstance() rely on this same order.
     */
    public P2ComposerFactory_Factory(Provider<BatteryStatus> provider, Provider<OcrEngine> provider2, Provider<PdfComposer> provider3, Provider<SinglePageComposer> provider4) {
        this.deviceUtilsProvider = provider;
        this.ocrComposerProvider = provider2;
        this.simpleComposerProvider = provider3;
        this.jpegComposerProvider = provider4;
    }

    public static P2ComposerFactory_Factory create(Provider<BatteryStatus> deviceUtilsProvider, Provider<OcrEngine> ocrComposerProvider, Provider<PdfComposer> simpleComposerProvider, Provider<SinglePageComposer> jpegComposerProvider) {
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
