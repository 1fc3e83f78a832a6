package app.di;

import app.page.PageProcessor;
import app.page.SnappingDocumentStore;
import app.storage.DocumentStorage;

public final class MapperProvider implements b9.a_2<DocumentStorage> {
  /**
   * Supplies DocumentStorage through AppModule.provideDocumentCleaner, given the store and a
   * PageProcessor.
   */
  public static DocumentStorage provideMapper(AppModule instance,
      SnappingDocumentStore storage, PageProcessor pageStorageProcessor) {
    return v5.b_2.c(instance.provideDocumentCleaner(storage, pageStorageProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
