/*
 * Turns AppModule's OCR settings method into a Provider. Both get() and the static
 * provideOcrSettings end in the same module call, and a null result becomes a
 * NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import ocr.OcrSettings;

/**
 * Supplies the OcrSettings that AppModule.provideOcrSettings gives: the ones SdkInitializer set, or the defaults.
 */
public final class OcrSettingsProvider implements Provider<OcrSettings> {
  private final AppModule module;

  public OcrSettingsProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public OcrSettings get() {
    return provideOcrSettings(module);
  }

  public static OcrSettingsProvider create(AppModule module) {
    return new OcrSettingsProvider(module);
  }

  /**
   * This is static, so a caller holding only the module can skip the Provider object. Nothing is
   * cached, so each call asks the module again.
   */
  public static OcrSettings provideOcrSettings(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideOcrSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
