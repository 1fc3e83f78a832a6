package app.di;

import app.page.PageImages;
import app.page.SdkFileStorage;
import app.page.SnappingDocumentStore;
import app.pdf.composer.ComposerCache;
import ocr.OcrPdfRenderer;
import encryption.ImageFileIOProcessor;

/**
 * Supplies OcrPdfRenderer through AppModule.provideOcrPageProcessor. One of its six inputs is
 * OcrPdfRenderer.BitmapBinarizer, a nested type of the very class it produces.
 */
public final class RegistryProvider implements b9.a_2<OcrPdfRenderer> {
  private final AppModule module;

  private final b9.a_2<SnappingDocumentStore> storageProvider;

  private final b9.a_2<SdkFileStorage> sdkFileManagerProvider;

  private final b9.a_2<PageImages> fileIOProcessorProvider;

  private final b9.a_2<OcrPdfRenderer.BitmapBinarizer> textLineRecognizerProvider;

  private final b9.a_2<ImageFileIOProcessor> uploadManagerProvider;

  private final b9.a_2<ComposerCache> composerCacheProvider;

  public RegistryProvider(AppModule module, b9.a_2<SnappingDocumentStore> storageProvider,
      b9.a_2<SdkFileStorage> sdkFileManagerProvider,
      b9.a_2<PageImages> fileIOProcessorProvider,
      b9.a_2<OcrPdfRenderer.BitmapBinarizer> textLineRecognizerProvider,
      b9.a_2<ImageFileIOProcessor> uploadManagerProvider,
      b9.a_2<ComposerCache> composerCacheProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.sdkFileManagerProvider = sdkFileManagerProvider;
    this.fileIOProcessorProvider = fileIOProcessorProvider;
    this.textLineRecognizerProvider = textLineRecognizerProvider;
    this.uploadManagerProvider = uploadManagerProvider;
    this.composerCacheProvider = composerCacheProvider;
  }

  @Override
  public OcrPdfRenderer get() {
    // Six providers are read left to right on each call. ComposerCache comes last;
    // SettingsProvider builds that type from Context alone. PageImages and ImageFileIOProcessor
    // are also inputs to DetectionProvider.
    return provideRegistry(module, storageProvider.get(), sdkFileManagerProvider.get(), fileIOProcessorProvider.get(), textLineRecognizerProvider.get(), uploadManagerProvider.get(), composerCacheProvider.get());
  }

  public static RegistryProvider create(AppModule module,
      b9.a_2<SnappingDocumentStore> storageProvider,
      b9.a_2<SdkFileStorage> sdkFileManagerProvider,
      b9.a_2<PageImages> fileIOProcessorProvider,
      b9.a_2<OcrPdfRenderer.BitmapBinarizer> textLineRecognizerProvider,
      b9.a_2<ImageFileIOProcessor> uploadManagerProvider,
      b9.a_2<ComposerCache> composerCacheProvider) {
    return new RegistryProvider(module, storageProvider, sdkFileManagerProvider, fileIOProcessorProvider, textLineRecognizerProvider, uploadManagerProvider, composerCacheProvider);
  }

  public static OcrPdfRenderer provideRegistry(AppModule instance, SnappingDocumentStore storage,
      SdkFileStorage sdkFileManager, PageImages fileIOProcessor,
      OcrPdfRenderer.BitmapBinarizer textLineRecognizer, ImageFileIOProcessor uploadManager,
      ComposerCache composerCache) {
    return v5.b_2.c(instance.provideOcrPageProcessor(storage, sdkFileManager, fileIOProcessor, textLineRecognizer, uploadManager, composerCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
