/*
 * Supplies an IdCardScanner from AppModule.provideIdCardScanner, built from a SapManager and a
 * BlobManager. Both inputs are Providers resolved only when get() runs, SapManager before
 * BlobManager, and are then passed to the static provideMetadata. That method throws
 * NullPointerException with the fixed message when the module returns null. Nothing here keeps the
 * scanner between calls.
 */
package app.di;

import blobs.BlobManager;
import idcard.IdCardScanner;
import io.gallero.sap.SapManager;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class MetadataProvider implements Provider<IdCardScanner> {
  private final AppModule module;

  private final Provider<SapManager> passportModuleProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public MetadataProvider(AppModule module, Provider<SapManager> passportModuleProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public IdCardScanner get() {
    return provideMetadata(module, passportModuleProvider.get(), blobManagerProvider.get());
  }

  public static MetadataProvider create(AppModule module,
      Provider<SapManager> passportModuleProvider, Provider<BlobManager> blobManagerProvider) {
    return new MetadataProvider(module, passportModuleProvider, blobManagerProvider);
  }

  public static IdCardScanner provideMetadata(AppModule instance, SapManager passportModule,
      BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideIdCardScanner(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
