package app.di;

import blobs.BlobManager;
import idcard.IdCardScanner;
import io.gallero.sap.SapManager;

/**
 * Supplies IdCardScanner through AppModule.provideIdCardScanner, with the same SapManager and
 * BlobManager inputs as the other recognizer providers.
 */
public final class MetadataProvider implements b9.a_2<IdCardScanner> {
  private final AppModule module;

  private final b9.a_2<SapManager> passportModuleProvider;

  private final b9.a_2<BlobManager> blobManagerProvider;

  public MetadataProvider(AppModule module, b9.a_2<SapManager> passportModuleProvider,
      b9.a_2<BlobManager> blobManagerProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public IdCardScanner get() {
    // SapManager comes before BlobManager, matching the module method's parameter order.
    return provideMetadata(module, passportModuleProvider.get(), blobManagerProvider.get());
  }

  public static MetadataProvider create(AppModule module,
      b9.a_2<SapManager> passportModuleProvider, b9.a_2<BlobManager> blobManagerProvider) {
    return new MetadataProvider(module, passportModuleProvider, blobManagerProvider);
  }

  public static IdCardScanner provideMetadata(AppModule instance, SapManager passportModule,
      BlobManager blobManager) {
    return v5.b_2.c(instance.provideIdCardScanner(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
