package app.di;

import app.page.PageImages;
import app.page.SnappingDocumentStore;
import app.pdf.composer.SinglePageComposer;

/**
 * Supplies SinglePageComposer through AppModule.provideJpegComposer. EnvironmentProvider pairs
 * this type with the plain PdfComposer.
 */
public final class DocumentProvider implements b9.a_2<SinglePageComposer> {
  private final AppModule module;

  private final b9.a_2<SnappingDocumentStore> storageProvider;

  private final b9.a_2<PageImages> pageImageBuilderProvider;

  public DocumentProvider(AppModule module, b9.a_2<SnappingDocumentStore> storageProvider,
      b9.a_2<PageImages> pageImageBuilderProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.pageImageBuilderProvider = pageImageBuilderProvider;
  }

  @Override
  public SinglePageComposer get() {
    // The store is resolved before PageImages. PageImages is the type DetectionProvider supplies.
    return provideDocument(module, storageProvider.get(), pageImageBuilderProvider.get());
  }

  public static DocumentProvider create(AppModule module,
      b9.a_2<SnappingDocumentStore> storageProvider,
      b9.a_2<PageImages> pageImageBuilderProvider) {
    return new DocumentProvider(module, storageProvider, pageImageBuilderProvider);
  }

  public static SinglePageComposer provideDocument(AppModule instance, SnappingDocumentStore storage,
      PageImages pageImageBuilder) {
    return v5.b_2.c(instance.provideJpegComposer(storage, pageImageBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
