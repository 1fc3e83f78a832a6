package app.di;

import app.document.Document;
import app.document.processing.ProcessingListener;
import app.page.SnappingDocumentStore;

public final class ScanCacheProvider implements b9.a_2<ProcessingListener<Document>> {
  /**
   * Supplies the ProcessingListener<Document> that AppModule.provideDocumentProcessorMonitor
   * builds over the given store.
   */
  public static ProcessingListener<Document> provideScanCache(AppModule instance,
      SnappingDocumentStore source) {
    return v5.b_2.c(instance.provideDocumentProcessorMonitor(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
