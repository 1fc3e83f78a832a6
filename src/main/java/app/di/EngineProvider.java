/*
 * Supplies an Engine from AppModule.provideOpticalCharacterRecognizer, which takes an Android
 * Context, a SapManager, an OcrEngineProvider and a BlobManager. The four inputs are kept as
 * Providers and read only when get() runs, in that order. A failure in an earlier one stops the
 * later ones from being requested. The static provideEngine performs the module call and rejects a
 * null result with NullPointerException.
 */
package app.di;

import android.content.Context;
import ocrengine.Engine;
import ocr.api.OcrEngineProvider;
import io.gallero.sap.SapManager;
import blobs.BlobManager;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class EngineProvider implements Provider<Engine> {
  private final AppModule module;

  private final Provider<Context> androidAppModuleProvider;

  private final Provider<SapManager> passportModuleProvider;

  /**
   * The OcrEngineProvider obtained from this is passed to the module as a value; nothing here
   * calls get() on it.
   */
  private final Provider<OcrEngineProvider> ocrConfiguredProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public EngineProvider(AppModule module,
      Provider<Context> androidAppModuleProvider,
      Provider<SapManager> passportModuleProvider,
      Provider<OcrEngineProvider> ocrConfiguredProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.androidAppModuleProvider = androidAppModuleProvider;
    this.passportModuleProvider = passportModuleProvider;
    this.ocrConfiguredProvider = ocrConfiguredProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public Engine get() {
    // Every call asks each provider again and builds through the module again, because this class
    // caches nothing.
    return provideEngine(module, androidAppModuleProvider.get(), passportModuleProvider.get(), ocrConfiguredProvider.get(), blobManagerProvider.get());
  }

  public static EngineProvider create(AppModule module,
      Provider<Context> androidAppModuleProvider,
      Provider<SapManager> passportModuleProvider,
      Provider<OcrEngineProvider> ocrConfiguredProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new EngineProvider(module, androidAppModuleProvider, passportModuleProvider, ocrConfiguredProvider, blobManagerProvider);
  }

  public static Engine provideEngine(AppModule instance, Context androidAppModule,
      SapManager passportModule, OcrEngineProvider ocrConfigured,
      BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideOpticalCharacterRecognizer(androidAppModule, passportModule, ocrConfigured, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
