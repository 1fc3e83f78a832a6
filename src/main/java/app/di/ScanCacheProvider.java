/*
 * Static helper that gets a ProcessingListener for Document from
 * AppModule.provideDocumentProcessorMonitor, given a SnappingDocumentStore, and throws
 * NullPointerException if the module returns null.
 */
package app.di;

import app.document.Document;
import app.document.processing.ProcessingListener;
import app.page.SnappingDocumentStore;
import dagger.internal.Preconditions;

public final class ScanCacheProvider {
  public static ProcessingListener<Document> provideScanCache(AppModule instance,
      SnappingDocumentStore source) {
    return Preconditions.checkNotNull(instance.provideDocumentProcessorMonitor(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
