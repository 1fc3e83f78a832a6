/*
 * Exposes the AssetManager from AppContext.getAssets and throws a NullPointerException if it is
 * null. GalleroComponent caches it through DoubleCheck, so PageStoreFactory and DraftStoreFactory
 * receive the same AssetManager.
 */
package app.di;

import android.content.res.AssetManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AssetManagerFactory implements Provider<AssetManager> {
  private final AppContext module;

  public AssetManagerFactory(AppContext module) {
    this.module = module;
  }

  @Override
  public AssetManager get() {
    return provideAssetManager(module);
  }

  public static AssetManagerFactory create(AppContext module) {
    return new AssetManagerFactory(module);
  }

  public static AssetManager provideAssetManager(AppContext instance) {
    return Preconditions.checkNotNull(instance.getAssets(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
