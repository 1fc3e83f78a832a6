/*
 * Supplies a HicScanner via AppModule.provideEhicRecognizer, which takes a SapManager and a
 * BlobManager. The two are held as Providers and resolved on every get() call, SapManager first,
 * then handed to the static provideExporter. A null result from the module raises
 * NullPointerException with the fixed message. Nothing here caches the scanner, and create is a
 * factory for the constructor.
 */
package app.di;

import blobs.BlobManager;
import healthcard.HicScanner;
import io.gallero.sap.SapManager;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ExporterProvider implements Provider<HicScanner> {
  private final AppModule module;

  private final Provider<SapManager> passportModuleProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public ExporterProvider(AppModule module, Provider<SapManager> passportModuleProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public HicScanner get() {
    return provideExporter(module, passportModuleProvider.get(), blobManagerProvider.get());
  }

  public static ExporterProvider create(AppModule module,
      Provider<SapManager> passportModuleProvider, Provider<BlobManager> blobManagerProvider) {
    return new ExporterProvider(module, passportModuleProvider, blobManagerProvider);
  }

  public static HicScanner provideExporter(AppModule instance, SapManager passportModule,
      BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideEhicRecognizer(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
