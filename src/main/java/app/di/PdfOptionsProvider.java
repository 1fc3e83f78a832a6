package app.di;

import blobs.BlobManager;
import io.gallero.sap.SapManager;
import app.ocr3.GenericTextRecognizer;

/**
 * Supplies the GenericTextRecognizer that AppModule.provideTextLineRecognizer builds from
 * SapManager and BlobManager.
 */
public final class PdfOptionsProvider implements b9.a_2<GenericTextRecognizer> {
  private final AppModule module;

  private final b9.a_2<SapManager> passportModuleProvider;

  private final b9.a_2<BlobManager> blobManagerProvider;

  public PdfOptionsProvider(AppModule module, b9.a_2<SapManager> passportModuleProvider,
      b9.a_2<BlobManager> blobManagerProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public GenericTextRecognizer get() {
    // SapManager is fetched before BlobManager. ExporterProvider, MetadataProvider and
    // TextRecognizerProvider are fed the same pair in the same order.
    return providePdfOptions(module, passportModuleProvider.get(), blobManagerProvider.get());
  }

  public static PdfOptionsProvider create(AppModule module,
      b9.a_2<SapManager> passportModuleProvider, b9.a_2<BlobManager> blobManagerProvider) {
    return new PdfOptionsProvider(module, passportModuleProvider, blobManagerProvider);
  }

  public static GenericTextRecognizer providePdfOptions(AppModule instance,
      SapManager passportModule, BlobManager blobManager) {
    return v5.b_2.c(instance.provideTextLineRecognizer(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
