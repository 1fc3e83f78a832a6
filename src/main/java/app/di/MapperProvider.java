/*
 * Static helper that passes a SnappingDocumentStore and a PageProcessor to
 * AppModule.provideCleaner and returns its DocumentStorage, rejecting a null result with
 * NullPointerException.
 */
package app.di;

import app.page.PageProcessor;
import app.page.SnappingDocumentStore;
import app.storage.DocumentStorage;
import dagger.internal.Preconditions;

public final class MapperProvider {
  public static DocumentStorage provideMapper(AppModule instance,
      SnappingDocumentStore storage, PageProcessor pageStorageProcessor) {
    return Preconditions.checkNotNull(instance.provideCleaner(storage, pageStorageProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
