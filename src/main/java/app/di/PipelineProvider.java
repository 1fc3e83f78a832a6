package app.di;

import app.ocr.OcrEngine;
import blobs.BlobManager;
import ocrpdf.OcrPdfConfig;
import ocr.OcrPdfRenderer;
import io.gallero.sap.SapManager;
import app.pdf.composer.PdfComposer;

/**
 * Supplies OcrEngine through AppModule.provideOcrPdfWriter. It depends on OcrPdfRenderer, the type
 * RegistryProvider supplies, and on a PdfComposer, the same type EnvironmentProvider consumes.
 */
public final class PipelineProvider implements b9.a_2<OcrEngine> {
  private final AppModule module;

  private final b9.a_2<BlobManager> blobManagerProvider;

  private final b9.a_2<OcrPdfRenderer> ocrPageProcessorProvider;

  private final b9.a_2<PdfComposer> pdfComposerProvider;

  private final b9.a_2<SapManager> passportModuleProvider;

  private final b9.a_2<OcrPdfConfig> ocrConfiguredProvider;

  public PipelineProvider(AppModule module, b9.a_2<BlobManager> blobManagerProvider,
      b9.a_2<OcrPdfRenderer> ocrPageProcessorProvider,
      b9.a_2<PdfComposer> pdfComposerProvider, b9.a_2<SapManager> passportModuleProvider,
      b9.a_2<OcrPdfConfig> ocrConfiguredProvider) {
    this.module = module;
    this.blobManagerProvider = blobManagerProvider;
    this.ocrPageProcessorProvider = ocrPageProcessorProvider;
    this.pdfComposerProvider = pdfComposerProvider;
    this.passportModuleProvider = passportModuleProvider;
    this.ocrConfiguredProvider = ocrConfiguredProvider;
  }

  @Override
  public OcrEngine get() {
    // Five providers are read left to right on every call: BlobManager, OcrPdfRenderer,
    // PdfComposer, SapManager, OcrPdfConfig. An exception from one leaves the later ones unread.
    return providePipeline(module, blobManagerProvider.get(), ocrPageProcessorProvider.get(), pdfComposerProvider.get(), passportModuleProvider.get(), ocrConfiguredProvider.get());
  }

  public static PipelineProvider create(AppModule module,
      b9.a_2<BlobManager> blobManagerProvider,
      b9.a_2<OcrPdfRenderer> ocrPageProcessorProvider,
      b9.a_2<PdfComposer> pdfComposerProvider, b9.a_2<SapManager> passportModuleProvider,
      b9.a_2<OcrPdfConfig> ocrConfiguredProvider) {
    return new PipelineProvider(module, blobManagerProvider, ocrPageProcessorProvider, pdfComposerProvider, passportModuleProvider, ocrConfiguredProvider);
  }

  public static OcrEngine providePipeline(AppModule instance, BlobManager blobManager,
      OcrPdfRenderer ocrPageProcessor, PdfComposer pdfComposer, SapManager passportModule,
      OcrPdfConfig ocrConfigured) {
    return v5.b_2.c(instance.provideOcrPdfWriter(blobManager, ocrPageProcessor, pdfComposer, passportModule, ocrConfigured), "Cannot return null from a non-@Nullable @Provides method");
  }
}
