/*
 * Assembles the BlobManager from an SdkFileStorage, the AssetManager and a BlobLister through
 * ServiceModule.provideBlobManager, and throws a NullPointerException if the module returns null.
 * get() resolves its three providers in argument order. The static method serves
 * GalleroComponent.blobManager, which builds those inputs itself.
 */
package app.di;

import android.content.res.AssetManager;
import app.page.SdkFileStorage;
import blobs.BlobLister;
import blobs.BlobManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DraftStoreFactory implements Provider<BlobManager> {
  private final ServiceModule module;

  private final Provider<SdkFileStorage> preferenceStoreProvider;

  private final Provider<AssetManager> assetManagerProvider;

  private final Provider<BlobLister> pageStoreProvider;

  public DraftStoreFactory(ServiceModule module,
      Provider<SdkFileStorage> preferenceStoreProvider,
      Provider<AssetManager> assetManagerProvider, Provider<BlobLister> pageStoreProvider) {
    this.module = module;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.assetManagerProvider = assetManagerProvider;
    this.pageStoreProvider = pageStoreProvider;
  }

  @Override
  public BlobManager get() {
    // GalleroComponent passes SdkFileStorage and BlobLister providers that are not cached, and the
    // BlobLister provider pulls its own SdkFileStorage, so one get() calls
    // provideBlobStoreStrategy twice and returns a new BlobManager.
    return provideDraftStore(module, preferenceStoreProvider.get(), assetManagerProvider.get(), pageStoreProvider.get());
  }

  public static DraftStoreFactory create(ServiceModule module,
      Provider<SdkFileStorage> preferenceStoreProvider,
      Provider<AssetManager> assetManagerProvider, Provider<BlobLister> pageStoreProvider) {
    return new DraftStoreFactory(module, preferenceStoreProvider, assetManagerProvider, pageStoreProvider);
  }

  public static BlobManager provideDraftStore(ServiceModule instance,
      SdkFileStorage preferenceStore, AssetManager assetManager, BlobLister pageStore) {
    return Preconditions.checkNotNull(instance.provideBlobManager(preferenceStore, assetManager, pageStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
