/*
 * Turns AppModule.provideImageProcessorEngine into a Provider of PdfOcrEngineFactory, the widest
 * adapter here with nine dependencies. The constructor only stores the nine providers. get()
 * resolves every one of them, then the static method passes the instances to the module in the
 * same order and rejects a null factory with a NullPointerException. No instance is kept, so each
 * get() resolves all nine again. Among them are the PdfComposer and OcrSettings, which the
 * document's other Provider classes supply.
 */
package app.di;

import app.page.PageImages;
import app.page.SdkFileStorage;
import app.page.SnappingDocumentStore;
import app.pdf.composer.PdfComposer;
import dagger.internal.Preconditions;
import encryption.ImageFileIOProcessor;
import io.gallero.sap.SapManager;
import javax.inject.Provider;
import ocr.OcrPdfRenderer;
import ocr.OcrSettings;
import ocr.PdfOcrEngineFactory;

/**
 * Supplies the PdfOcrEngineFactory that AppModule.provideImageProcessorEngine builds.
 */
public final class PdfOcrEngineFactoryProvider implements Provider<PdfOcrEngineFactory> {
  private final AppModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<OcrPdfRenderer> pdfRendererProvider;

  private final Provider<SnappingDocumentStore> storageProvider;

  private final Provider<PdfComposer> pdfComposerProvider;

  private final Provider<SdkFileStorage> sdkFileStorageProvider;

  private final Provider<PageImages> pageImagesProvider;

  private final Provider<ImageFileIOProcessor> fileIOProcessorProvider;

  private final Provider<OcrSettings> ocrSettingsProvider;

  /**
   * This is the nested BitmapBinarizer type of OcrPdfRenderer, not the renderer itself, so it
   * comes from a provider separate from pdfRendererProvider.
   */
  private final Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider;

  /**
   * The argument order is shared by create, get(), providePdfOcrEngineFactory and the module
   * method. A new dependency must be added at the same position in all of them.
   */
  public PdfOcrEngineFactoryProvider(AppModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrPdfRenderer> pdfRendererProvider,
      Provider<SnappingDocumentStore> storageProvider,
      Provider<PdfComposer> pdfComposerProvider,
      Provider<SdkFileStorage> sdkFileStorageProvider,
      Provider<PageImages> pageImagesProvider,
      Provider<ImageFileIOProcessor> fileIOProcessorProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.pdfRendererProvider = pdfRendererProvider;
    this.storageProvider = storageProvider;
    this.pdfComposerProvider = pdfComposerProvider;
    this.sdkFileStorageProvider = sdkFileStorageProvider;
    this.pageImagesProvider = pageImagesProvider;
    this.fileIOProcessorProvider = fileIOProcessorProvider;
    this.ocrSettingsProvider = ocrSettingsProvider;
    this.bitmapBinarizerProvider = bitmapBinarizerProvider;
  }

  @Override
  public PdfOcrEngineFactory get() {
    // Arguments are evaluated left to right, so SapManager is resolved first and the binarizer
    // last. All nine are resolved before the module runs, and an exception from any of them leaves
    // the module uncalled.
    return providePdfOcrEngineFactory(module, sapManagerProvider.get(), pdfRendererProvider.get(), storageProvider.get(), pdfComposerProvider.get(), sdkFileStorageProvider.get(), pageImagesProvider.get(), fileIOProcessorProvider.get(), ocrSettingsProvider.get(), bitmapBinarizerProvider.get());
  }

  public static PdfOcrEngineFactoryProvider create(AppModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrPdfRenderer> pdfRendererProvider,
      Provider<SnappingDocumentStore> storageProvider,
      Provider<PdfComposer> pdfComposerProvider,
      Provider<SdkFileStorage> sdkFileStorageProvider,
      Provider<PageImages> pageImagesProvider,
      Provider<ImageFileIOProcessor> fileIOProcessorProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    return new PdfOcrEngineFactoryProvider(module, sapManagerProvider, pdfRendererProvider, storageProvider, pdfComposerProvider, sdkFileStorageProvider, pageImagesProvider, fileIOProcessorProvider, ocrSettingsProvider, bitmapBinarizerProvider);
  }

  /**
   * This is static, so a caller that already has the nine instances can build the factory without
   * wrapping each one in a Provider.
   */
  public static PdfOcrEngineFactory providePdfOcrEngineFactory(AppModule instance,
      SapManager sapManager,
      OcrPdfRenderer pdfRenderer,
      SnappingDocumentStore storage,
      PdfComposer pdfComposer,
      SdkFileStorage sdkFileStorage,
      PageImages pageImages,
      ImageFileIOProcessor fileIOProcessor,
      OcrSettings ocrSettings,
      OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
    // The module's result goes through checkNotNull, so a null factory fails here with the message
    // below instead of later in OCR code.
    return Preconditions.checkNotNull(instance.provideImageProcessorEngine(sapManager, pdfRenderer, storage, pdfComposer, sdkFileStorage, pageImages, fileIOProcessor, ocrSettings, bitmapBinarizer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
