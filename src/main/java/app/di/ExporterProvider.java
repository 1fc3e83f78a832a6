package app.di;

import blobs.BlobManager;
import healthcard.HicScanner;
import io.gallero.sap.SapManager;

/**
 * Supplies HicScanner through AppModule.provideEhicRecognizer.
 */
public final class ExporterProvider implements b9.a_2<HicScanner> {
  private final AppModule module;

  private final b9.a_2<SapManager> passportModuleProvider;

  private final b9.a_2<BlobManager> blobManagerProvider;

  public ExporterProvider(AppModule module, b9.a_2<SapManager> passportModuleProvider,
      b9.a_2<BlobManager> blobManagerProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public HicScanner get() {
    // Both inputs are fetched fresh on each call. Whether one recognizer is shared between calls
    // depends only on the module method.
    return provideExporter(module, passportModuleProvider.get(), blobManagerProvider.get());
  }

  public static ExporterProvider create(AppModule module,
      b9.a_2<SapManager> passportModuleProvider, b9.a_2<BlobManager> blobManagerProvider) {
    return new ExporterProvider(module, passportModuleProvider, blobManagerProvider);
  }

  public static HicScanner provideExporter(AppModule instance, SapManager passportModule,
      BlobManager blobManager) {
    return v5.b_2.c(instance.provideEhicRecognizer(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
