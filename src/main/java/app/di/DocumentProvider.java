/*
 * Supplies the SinglePageComposer produced by AppModule.provideJpegComposer from a
 * SnappingDocumentStore and PageImages. get() resolves the store first and the page images second,
 * then defers to the static provideDocument. That method turns a null module result into a
 * NullPointerException carrying the fixed message. No composer is kept between get() calls.
 */
package app.di;

import app.page.PageImages;
import app.page.SnappingDocumentStore;
import app.pdf.composer.SinglePageComposer;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DocumentProvider implements Provider<SinglePageComposer> {
  private final AppModule module;

  private final Provider<SnappingDocumentStore> storageProvider;

  /**
   * Supplies the PageImages passed as the second argument to provideJpegComposer.
   */
  private final Provider<PageImages> pageImageBuilderProvider;

  public DocumentProvider(AppModule module, Provider<SnappingDocumentStore> storageProvider,
      Provider<PageImages> pageImageBuilderProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.pageImageBuilderProvider = pageImageBuilderProvider;
  }

  @Override
  public SinglePageComposer get() {
    return provideDocument(module, storageProvider.get(), pageImageBuilderProvider.get());
  }

  public static DocumentProvider create(AppModule module,
      Provider<SnappingDocumentStore> storageProvider,
      Provider<PageImages> pageImageBuilderProvider) {
    return new DocumentProvider(module, storageProvider, pageImageBuilderProvider);
  }

  public static SinglePageComposer provideDocument(AppModule instance, SnappingDocumentStore storage,
      PageImages pageImageBuilder) {
    return Preconditions.checkNotNull(instance.provideJpegComposer(storage, pageImageBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
