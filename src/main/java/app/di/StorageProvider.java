package app.di;

import android.content.Context;
import android.content.SharedPreferences;
import app.page.SnappingDocumentStore;

/**
 * Supplies SnappingDocumentStore, which PdfRendererProvider, ScannerProvider, DocumentProvider,
 * RegistryProvider and several other providers here take as input.
 */
public final class StorageProvider implements b9.a_2<SnappingDocumentStore> {
  private final AppModule module;

  private final b9.a_2<Context> androidAppModuleProvider;

  private final b9.a_2<SharedPreferences> sharedPreferencesProvider;

  public StorageProvider(AppModule module, b9.a_2<Context> androidAppModuleProvider,
      b9.a_2<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.androidAppModuleProvider = androidAppModuleProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SnappingDocumentStore get() {
    // Context is resolved before SharedPreferences. Both are fetched per call, so this class keeps
    // no store of its own.
    return provideStorage(module, androidAppModuleProvider.get(), sharedPreferencesProvider.get());
  }

  public static StorageProvider create(AppModule module,
      b9.a_2<Context> androidAppModuleProvider,
      b9.a_2<SharedPreferences> sharedPreferencesProvider) {
    return new StorageProvider(module, androidAppModuleProvider, sharedPreferencesProvider);
  }

  public static SnappingDocumentStore provideStorage(AppModule instance, Context androidAppModule,
      SharedPreferences sharedPreferences) {
    return v5.b_2.c(instance.provideDocumentStoreStrategy(androidAppModule, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
