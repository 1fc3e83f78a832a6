/*
 * Supplies an OcrPdfRenderer by handing six dependencies to
 * AppModule.provideOcrPdfRendererLocator. They are a SnappingDocumentStore, an SdkFileStorage,
 * PageImages, an OcrPdfRenderer.BitmapBinarizer, an ImageFileIOProcessor and a ComposerCache. Each
 * is held as a Provider and resolved only when get() runs, in that declared order, and the values
 * are passed positionally to the static provideRegistry. That method calls the module and throws
 * NullPointerException with the fixed message if it returns null. Since the result is not stored,
 * every get() resolves all six providers and calls the module again.
 */
package app.di;

import app.page.PageImages;
import app.page.SdkFileStorage;
import app.page.SnappingDocumentStore;
import app.pdf.composer.ComposerCache;
import ocr.OcrPdfRenderer;
import encryption.ImageFileIOProcessor;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class RegistryProvider implements Provider<OcrPdfRenderer> {
  private final AppModule module;

  private final Provider<SnappingDocumentStore> storageProvider;

  private final Provider<SdkFileStorage> sdkFileManagerProvider;

  private final Provider<PageImages> fileIOProcessorProvider;

  /**
   * Despite its name, this yields an OcrPdfRenderer.BitmapBinarizer, a nested type of the very
   * class being supplied.
   */
  private final Provider<OcrPdfRenderer.BitmapBinarizer> textLineRecognizerProvider;

  private final Provider<ImageFileIOProcessor> uploadManagerProvider;

  /**
   * The ComposerCache comes last; SettingsProvider in this package builds one from a Context.
   */
  private final Provider<ComposerCache> composerCacheProvider;

  public RegistryProvider(AppModule module, Provider<SnappingDocumentStore> storageProvider,
      Provider<SdkFileStorage> sdkFileManagerProvider,
      Provider<PageImages> fileIOProcessorProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> textLineRecognizerProvider,
      Provider<ImageFileIOProcessor> uploadManagerProvider,
      Provider<ComposerCache> composerCacheProvider) {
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
    // If any provider throws, the ones after it in this list are not called and no renderer is
    // built.
    return provideRegistry(module, storageProvider.get(), sdkFileManagerProvider.get(), fileIOProcessorProvider.get(), textLineRecognizerProvider.get(), uploadManagerProvider.get(), composerCacheProvider.get());
  }

  public static RegistryProvider create(AppModule module,
      Provider<SnappingDocumentStore> storageProvider,
      Provider<SdkFileStorage> sdkFileManagerProvider,
      Provider<PageImages> fileIOProcessorProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> textLineRecognizerProvider,
      Provider<ImageFileIOProcessor> uploadManagerProvider,
      Provider<ComposerCache> composerCacheProvider) {
    return new RegistryProvider(module, storageProvider, sdkFileManagerProvider, fileIOProcessorProvider, textLineRecognizerProvider, uploadManagerProvider, composerCacheProvider);
  }

  public static OcrPdfRenderer provideRegistry(AppModule instance, SnappingDocumentStore storage,
      SdkFileStorage sdkFileManager, PageImages fileIOProcessor,
      OcrPdfRenderer.BitmapBinarizer textLineRecognizer, ImageFileIOProcessor uploadManager,
      ComposerCache composerCache) {
    return Preconditions.checkNotNull(instance.provideOcrPdfRendererLocator(storage, sdkFileManager, fileIOProcessor, textLineRecognizer, uploadManager, composerCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
