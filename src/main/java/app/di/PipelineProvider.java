/*
 * Supplies an OcrEngine from AppModule.provideOcrPdfWriter, which combines a BlobManager, an
 * OcrPdfRenderer, a PdfComposer, a SapManager and OcrSettings. The five inputs are stored as
 * Providers in the constructor and are not touched until get() runs, so building this class
 * creates none of them. get() delegates to the static providePipeline, which calls the module with
 * the resolved values in that same order. It throws NullPointerException with the fixed message if
 * the module returns null.
 */
package app.di;

import app.ocr.OcrEngine;
import blobs.BlobManager;
import ocr.OcrSettings;
import ocr.OcrPdfRenderer;
import io.gallero.sap.SapManager;
import app.pdf.composer.PdfComposer;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class PipelineProvider implements Provider<OcrEngine> {
  private final AppModule module;

  private final Provider<BlobManager> blobManagerProvider;

  /**
   * Yields an OcrPdfRenderer, the type RegistryProvider in this package supplies; it is the second
   * argument to provideOcrPdfWriter.
   */
  private final Provider<OcrPdfRenderer> ocrPageProcessorProvider;

  private final Provider<PdfComposer> pdfComposerProvider;

  private final Provider<SapManager> passportModuleProvider;

  /**
   * Typed OcrSettings despite its name, and passed last.
   */
  private final Provider<OcrSettings> ocrConfiguredProvider;

  public PipelineProvider(AppModule module, Provider<BlobManager> blobManagerProvider,
      Provider<OcrPdfRenderer> ocrPageProcessorProvider,
      Provider<PdfComposer> pdfComposerProvider, Provider<SapManager> passportModuleProvider,
      Provider<OcrSettings> ocrConfiguredProvider) {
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
    // PdfComposer, SapManager, OcrSettings. An exception from one leaves the later ones unread.
    return providePipeline(module, blobManagerProvider.get(), ocrPageProcessorProvider.get(), pdfComposerProvider.get(), passportModuleProvider.get(), ocrConfiguredProvider.get());
  }

  public static PipelineProvider create(AppModule module,
      Provider<BlobManager> blobManagerProvider,
      Provider<OcrPdfRenderer> ocrPageProcessorProvider,
      Provider<PdfComposer> pdfComposerProvider, Provider<SapManager> passportModuleProvider,
      Provider<OcrSettings> ocrConfiguredProvider) {
    return new PipelineProvider(module, blobManagerProvider, ocrPageProcessorProvider, pdfComposerProvider, passportModuleProvider, ocrConfiguredProvider);
  }

  public static OcrEngine providePipeline(AppModule instance, BlobManager blobManager,
      OcrPdfRenderer ocrPageProcessor, PdfComposer pdfComposer, SapManager passportModule,
      OcrSettings ocrConfigured) {
    // No instance is kept, so every get() builds through the module again.
    return Preconditions.checkNotNull(instance.provideOcrPdfWriter(blobManager, ocrPageProcessor, pdfComposer, passportModule, ocrConfigured), "Cannot return null from a non-@Nullable @Provides method");
  }
}
