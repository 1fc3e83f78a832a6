/*
 * Supplies MrzRecognition through AppModule.provideMrzRecognizer, which needs a SapManager and a
 * BlobManager. The two Providers are resolved on every get() call, SapManager first, and their
 * values go to the static provideSegmenter, the method that actually calls the module. It throws
 * NullPointerException with the fixed message if the module returns null and keeps no instance
 * between calls. create wraps the constructor.
 */
package app.di;

import blobs.BlobManager;
import io.gallero.sap.SapManager;
import app.mrz.MrzRecognition;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SegmenterProvider implements Provider<MrzRecognition> {
  private final AppModule module;

  private final Provider<SapManager> passportModuleProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public SegmenterProvider(AppModule module, Provider<SapManager> passportModuleProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public MrzRecognition get() {
    return provideSegmenter(module, passportModuleProvider.get(), blobManagerProvider.get());
  }

  public static SegmenterProvider create(AppModule module,
      Provider<SapManager> passportModuleProvider, Provider<BlobManager> blobManagerProvider) {
    return new SegmenterProvider(module, passportModuleProvider, blobManagerProvider);
  }

  public static MrzRecognition provideSegmenter(AppModule instance, SapManager passportModule,
      BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideMrzRecognizer(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
