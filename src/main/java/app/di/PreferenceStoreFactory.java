/*
 * Produces the SdkFileStorage through ServiceModule.provideBlobStoreStrategy from the Application
 * and SharedPreferences. GalleroComponent does not wrap it in DoubleCheck, and both
 * PageStoreFactory and DraftStoreFactory depend on it, so one BlobManager request runs this twice.
 */
package app.di;

import android.app.Application;
import android.content.SharedPreferences;
import app.page.SdkFileStorage;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferenceStoreFactory implements Provider<SdkFileStorage> {
  private final ServiceModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public PreferenceStoreFactory(ServiceModule module, Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SdkFileStorage get() {
    // The Application is fetched before the SharedPreferences. Both are cached in the component,
    // so repeated calls hand the module the same two objects.
    return providePreferenceStore(module, applicationProvider.get(), sharedPreferencesProvider.get());
  }

  public static PreferenceStoreFactory create(ServiceModule module,
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new PreferenceStoreFactory(module, applicationProvider, sharedPreferencesProvider);
  }

  public static SdkFileStorage providePreferenceStore(ServiceModule instance,
      Application application, SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(instance.provideBlobStoreStrategy(application, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
