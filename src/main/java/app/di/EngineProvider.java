package app.di;

import android.content.Context;
import recognition.Engine;
import ocrengine.OcrEngineProvider;
import io.gallero.sap.SapManager;
import blobs.BlobManager;

/**
 * Supplies the Engine that AppModule.provideOpticalCharacterRecognizer builds from a Context,
 * SapManager, OcrEngineProvider and BlobManager.
 */
public final class EngineProvider implements b9.a_2<Engine> {
  private final AppModule module;

  private final b9.a_2<Context> androidAppModuleProvider;

  private final b9.a_2<SapManager> passportModuleProvider;

  private final b9.a_2<OcrEngineProvider> ocrConfiguredProvider;

  private final b9.a_2<BlobManager> blobManagerProvider;

  public EngineProvider(AppModule module,
      b9.a_2<Context> androidAppModuleProvider,
      b9.a_2<SapManager> passportModuleProvider,
      b9.a_2<OcrEngineProvider> ocrConfiguredProvider,
      b9.a_2<BlobManager> blobManagerProvider) {
    this.module = module;
    this.androidAppModuleProvider = androidAppModuleProvider;
    this.passportModuleProvider = passportModuleProvider;
    this.ocrConfiguredProvider = ocrConfiguredProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public Engine get() {
    // Java evaluates arguments left to right, so the four inputs are resolved in this order on
    // every call. An exception from one leaves the later ones unread.
    return provideEngine(module, androidAppModuleProvider.get(), passportModuleProvider.get(), ocrConfiguredProvider.get(), blobManagerProvider.get());
  }

  public static EngineProvider create(AppModule module,
      b9.a_2<Context> androidAppModuleProvider,
      b9.a_2<SapManager> passportModuleProvider,
      b9.a_2<OcrEngineProvider> ocrConfiguredProvider,
      b9.a_2<BlobManager> blobManagerProvider) {
    return new EngineProvider(module, androidAppModuleProvider, passportModuleProvider, ocrConfiguredProvider, blobManagerProvider);
  }

  public static Engine provideEngine(AppModule instance, Context androidAppModule,
      SapManager passportModule, OcrEngineProvider ocrConfigured,
      BlobManager blobManager) {
    return v5.b_2.c(instance.provideOpticalCharacterRecognizer(androidAppModule, passportModule, ocrConfigured, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
