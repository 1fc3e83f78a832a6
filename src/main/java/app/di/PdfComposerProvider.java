/*
 * Turns AppModule.provideDefaultComposer into a Provider of PdfComposer. The four dependencies are
 * held as providers, so nothing is resolved until get(). get() then resolves each one and passes
 * them through the static method, which calls the module and turns a null result into a
 * NullPointerException. No composer is cached here, so every get() repeats the whole path.
 */
package app.di;

import app.page.PageImages;
import app.page.SnappingDocumentStore;
import app.pdf.composer.ComposerCache;
import app.pdf.composer.PdfComposer;
import dagger.internal.Preconditions;
import encryption.ImageFileIOProcessor;
import javax.inject.Provider;

/**
 * Supplies the plain PdfComposer that AppModule.provideDefaultComposer builds.
 */
public final class PdfComposerProvider implements Provider<PdfComposer> {
  private final AppModule module;

  private final Provider<SnappingDocumentStore> storageProvider;

  private final Provider<PageImages> pageImagesProvider;

  private final Provider<ComposerCache> composerCacheProvider;

  private final Provider<ImageFileIOProcessor> fileIOProcessorProvider;

  /**
   * The parameter order here must match create, get() and the module method. Swapping two
   * providers of different types fails to compile, but the order is still what ties each one to
   * its argument.
   */
  public PdfComposerProvider(AppModule module,
      Provider<SnappingDocumentStore> storageProvider,
      Provider<PageImages> pageImagesProvider,
      Provider<ComposerCache> composerCacheProvider,
      Provider<ImageFileIOProcessor> fileIOProcessorProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.pageImagesProvider = pageImagesProvider;
    this.composerCacheProvider = composerCacheProvider;
    this.fileIOProcessorProvider = fileIOProcessorProvider;
  }

  @Override
  public PdfComposer get() {
    // Storage, page images, composer cache and file IO processor are resolved in that order, left
    // to right. A provider that throws stops the chain before the module is reached.
    return providePdfComposer(module, storageProvider.get(), pageImagesProvider.get(), composerCacheProvider.get(), fileIOProcessorProvider.get());
  }

  public static PdfComposerProvider create(AppModule module,
      Provider<SnappingDocumentStore> storageProvider,
      Provider<PageImages> pageImagesProvider,
      Provider<ComposerCache> composerCacheProvider,
      Provider<ImageFileIOProcessor> fileIOProcessorProvider) {
    return new PdfComposerProvider(module, storageProvider, pageImagesProvider, composerCacheProvider, fileIOProcessorProvider);
  }

  public static PdfComposer providePdfComposer(AppModule instance,
      SnappingDocumentStore storage,
      PageImages pageImages,
      ComposerCache composerCache,
      ImageFileIOProcessor fileIOProcessor) {
    // The module's result is checked before it is returned, so callers never receive a null
    // composer.
    return Preconditions.checkNotNull(instance.provideDefaultComposer(storage, pageImages, composerCache, fileIOProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
