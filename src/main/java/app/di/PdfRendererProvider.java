/*
 * Static helper that assembles a PDFRenderer through AppModule.providePdfRendererLocator from
 * seven inputs: an Android Context, a DraftExtractor, a DocumentProcessor, a
 * SnappingDocumentStore, a PdfComposer, a DocumentStorage and a SapManager. The arguments go
 * through in that order, and a null module result throws NullPointerException.
 */
package app.di;

import android.content.Context;
import app.document.processing.DocumentProcessor;
import app.page.SnappingDocumentStore;
import app.pdf.composer.PdfComposer;
import app.storage.DocumentStorage;
import io.gallero.sap.SapManager;
import io.gallero.sdk.process.PDFRenderer;
import draftextraction.DraftExtractor;
import dagger.internal.Preconditions;

public final class PdfRendererProvider {
  public static PDFRenderer providePdfRenderer(AppModule instance, Context androidAppModule,
      DraftExtractor documentImageExtractor, DocumentProcessor documentScanner,
      SnappingDocumentStore storage, PdfComposer pdfComposer, DocumentStorage documentCleaner,
      SapManager passportModule) {
    return Preconditions.checkNotNull(instance.providePdfRendererLocator(androidAppModule, documentImageExtractor, documentScanner, storage, pdfComposer, documentCleaner, passportModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
