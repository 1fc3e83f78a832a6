/*
 * Derives the OcrBlobsPath from SharedPreferences through ServiceModule.provideBlobsStorage and
 * throws NullPointerException on a null result. GalleroComponent leaves it uncached and passes it
 * to PageStoreFactory, so every BlobLister built there gets its OcrBlobsPath from a new module
 * call. All of these calls read the same cached SharedPreferences.
 */
package app.di;

import android.content.SharedPreferences;
import app.ocr2.OcrBlobsPath;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsFactory implements Provider<OcrBlobsPath> {
  private final ServiceModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SettingsFactory(ServiceModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public OcrBlobsPath get() {
    return provideLocalSettings(module, sharedPreferencesProvider.get());
  }

  public static SettingsFactory create(ServiceModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SettingsFactory(module, sharedPreferencesProvider);
  }

  public static OcrBlobsPath provideLocalSettings(ServiceModule instance,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(instance.provideBlobsStorage(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
