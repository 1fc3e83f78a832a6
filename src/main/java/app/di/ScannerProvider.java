/*
 * Static helper that creates a DocumentProcessor via AppModule.provideDocumentProcessor from a
 * SapManager, a SnappingDocumentStore, a ComposerFactory and a ProcessingListener for Document,
 * passed in that order. A null module result throws NullPointerException with the fixed message.
 */
package app.di;

import app.document.processing.DocumentProcessor;
import app.document.processing.ProcessingListener;
import app.page.SnappingDocumentStore;
import app.pdf.composer.ComposerFactory;
import app.document.Document;
import io.gallero.sap.SapManager;
import dagger.internal.Preconditions;

public final class ScannerProvider {
  public static DocumentProcessor provideScanner(AppModule instance, SapManager passportModule,
      SnappingDocumentStore storage, ComposerFactory pdfComposerFactory,
      ProcessingListener<Document> scanMonitor) {
    return Preconditions.checkNotNull(instance.provideDocumentProcessor(passportModule, storage, pdfComposerFactory, scanMonitor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
