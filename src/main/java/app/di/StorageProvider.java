/*
 * Supplies a SnappingDocumentStore from AppModule.provideDocumentStoreStrategy, using an Android
 * Context and SharedPreferences. Both inputs are held as Providers and resolved only when get()
 * runs, Context first. They are then passed to the static provideStorage, which throws
 * NullPointerException with the fixed message on a null result. This class stores no result, so
 * repeated get() calls each go back to the module.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;
import app.page.SnappingDocumentStore;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class StorageProvider implements Provider<SnappingDocumentStore> {
  private final AppModule module;

  private final Provider<Context> androidAppModuleProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public StorageProvider(AppModule module, Provider<Context> androidAppModuleProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.androidAppModuleProvider = androidAppModuleProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SnappingDocumentStore get() {
    return provideStorage(module, androidAppModuleProvider.get(), sharedPreferencesProvider.get());
  }

  public static StorageProvider create(AppModule module,
      Provider<Context> androidAppModuleProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new StorageProvider(module, androidAppModuleProvider, sharedPreferencesProvider);
  }

  public static SnappingDocumentStore provideStorage(AppModule instance, Context androidAppModule,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(instance.provideDocumentStoreStrategy(androidAppModule, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
