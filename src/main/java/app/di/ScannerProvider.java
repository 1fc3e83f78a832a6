package app.di;

import app.document.processing.DocumentProcessor;
import app.document.processing.ProcessingListener;
import app.page.SnappingDocumentStore;
import app.pdf.composer.ComposerFactory;
import app.document.Document;
import io.gallero.sap.SapManager;

public final class ScannerProvider implements b9.a_2<DocumentProcessor> {
  /**
   * Builds the DocumentProcessor. The ProcessingListener<Document> passed last is the type
   * ScanCacheProvider supplies.
   */
  public static DocumentProcessor provideScanner(AppModule instance, SapManager passportModule,
      SnappingDocumentStore storage, ComposerFactory pdfComposerFactory,
      ProcessingListener<Document> scanMonitor) {
    return v5.b_2.c(instance.provideDocumentProcessor(passportModule, storage, pdfComposerFactory, scanMonitor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
