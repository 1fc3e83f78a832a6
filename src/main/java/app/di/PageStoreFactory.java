/*
 * Creates the BlobLister by passing an SdkFileStorage, an OcrBlobsPath and the AssetManager to
 * ServiceModule.provideBlobFactory; the field named contextProvider holds the SdkFileStorage
 * provider. DraftStoreFactory takes this factory as its BlobLister source, and
 * GalleroComponent.blobLister calls the static method with inputs it builds itself.
 */
package app.di;

import android.content.res.AssetManager;
import app.ocr2.OcrBlobsPath;
import app.page.SdkFileStorage;
import blobs.BlobLister;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PageStoreFactory implements Provider<BlobLister> {
  private final ServiceModule module;

  private final Provider<SdkFileStorage> contextProvider;

  private final Provider<OcrBlobsPath> localSettingsProvider;

  private final Provider<AssetManager> assetManagerProvider;

  public PageStoreFactory(ServiceModule module, Provider<SdkFileStorage> contextProvider,
      Provider<OcrBlobsPath> localSettingsProvider,
      Provider<AssetManager> assetManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.localSettingsProvider = localSettingsProvider;
    this.assetManagerProvider = assetManagerProvider;
  }

  @Override
  public BlobLister get() {
    // With the component's uncached SdkFileStorage and OcrBlobsPath providers, every get() calls
    // provideBlobStoreStrategy and provideBlobsStorage again; only the AssetManager is cached.
    return providePageStore(module, contextProvider.get(), localSettingsProvider.get(), assetManagerProvider.get());
  }

  public static PageStoreFactory create(ServiceModule module,
      Provider<SdkFileStorage> contextProvider, Provider<OcrBlobsPath> localSettingsProvider,
      Provider<AssetManager> assetManagerProvider) {
    return new PageStoreFactory(module, contextProvider, localSettingsProvider, assetManagerProvider);
  }

  public static BlobLister providePageStore(ServiceModule instance, SdkFileStorage context,
      OcrBlobsPath localSettings, AssetManager assetManager) {
    return Preconditions.checkNotNull(instance.provideBlobFactory(context, localSettings, assetManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
