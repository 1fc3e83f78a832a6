/*
 * Builds a BlurEstimator by handing a SapManager and a BlobManager to
 * ServiceModule.provideBlurEstimator. get() pulls both inputs from their providers when it is
 * called, while the static method lets a caller pass objects it already has.
 */
package app.di;

import blobs.BlobManager;
import dagger.internal.Preconditions;
import io.gallero.sap.SapManager;
import io.gallero.sdk.process.BlurEstimator;
import javax.inject.Provider;

public final class BlurEstimatorFactory implements Provider<BlurEstimator> {
  private final ServiceModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> draftStoreProvider;

  public BlurEstimatorFactory(ServiceModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> draftStoreProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.draftStoreProvider = draftStoreProvider;
  }

  @Override
  public BlurEstimator get() {
    // The SapManager is fetched before the BlobManager. In GalleroComponent the BlobManager
    // provider is not cached, so this builds a new BlobManager, but the DoubleCheck wrapper there
    // runs get() only once.
    return provideBlurEstimator(module, sapManagerProvider.get(), draftStoreProvider.get());
  }

  public static BlurEstimatorFactory create(ServiceModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> draftStoreProvider) {
    return new BlurEstimatorFactory(module, sapManagerProvider, draftStoreProvider);
  }

  public static BlurEstimator provideBlurEstimator(ServiceModule instance, SapManager sapManager,
      BlobManager draftStore) {
    return Preconditions.checkNotNull(instance.provideBlurEstimator(sapManager, draftStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
