/*
 * Supplies a DcRecognizer through AppModule.provideDisabilityCertRecognizer, whose inputs are a
 * SapManager and a BlobManager. Both are kept as Providers and resolved only inside get(),
 * SapManager before BlobManager, then handed to the static provideSession. That method calls the
 * module and throws NullPointerException when it returns null. Because no result is stored, each
 * get() reaches the module again.
 */
package app.di;

import blobs.BlobManager;
import lorsalin.DcRecognizer;
import io.gallero.sap.SapManager;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SessionProvider implements Provider<DcRecognizer> {
  private final AppModule module;

  private final Provider<SapManager> passportModuleProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public SessionProvider(AppModule module, Provider<SapManager> passportModuleProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public DcRecognizer get() {
    return provideSession(module, passportModuleProvider.get(), blobManagerProvider.get());
  }

  public static SessionProvider create(AppModule module,
      Provider<SapManager> passportModuleProvider, Provider<BlobManager> blobManagerProvider) {
    return new SessionProvider(module, passportModuleProvider, blobManagerProvider);
  }

  public static DcRecognizer provideSession(AppModule instance, SapManager passportModule,
      BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideDisabilityCertRecognizer(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
