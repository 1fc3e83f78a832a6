/*
 * Builds the OcrEngineProvider from ServiceModule.provideTextRecognition, passing the SapManager
 * at once and the PdfOcrEngineFactory as a Lazy. GalleroComponent registers this factory as
 * sapScannerProvider and also calls the static method from createSapRecognizer.
 */
package app.di;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import io.gallero.sap.SapManager;
import javax.inject.Provider;
import ocr.PdfOcrEngineFactory;
import ocr.api.OcrEngineProvider;

public final class SapScannerFactory implements Provider<OcrEngineProvider> {
  private final ServiceModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<PdfOcrEngineFactory> settingsProvider;

  public SapScannerFactory(ServiceModule module, Provider<SapManager> sapManagerProvider,
      Provider<PdfOcrEngineFactory> settingsProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public OcrEngineProvider get() {
    // DoubleCheck.lazy delays building the PdfOcrEngineFactory until the recognizer first calls
    // get() on it, then reuses that value. The wrapper is new on each get(), so the caching holds
    // per returned OcrEngineProvider.
    return provideSapScanner(module, sapManagerProvider.get(), DoubleCheck.lazy(settingsProvider));
  }

  public static SapScannerFactory create(ServiceModule module,
      Provider<SapManager> sapManagerProvider, Provider<PdfOcrEngineFactory> settingsProvider) {
    return new SapScannerFactory(module, sapManagerProvider, settingsProvider);
  }

  public static OcrEngineProvider provideSapScanner(ServiceModule instance, SapManager sapManager,
      Lazy<PdfOcrEngineFactory> settings) {
    return Preconditions.checkNotNull(instance.provideTextRecognition(sapManager, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
