package app.di;

import app.page.ImageStorageSettings;

/**
 * Supplies ImageStorageSettings from ScanModule.getPageStorageSettings. ConfigProvider and
 * ResultProvider both take this type as input.
 */
public final class OptionsProvider implements b9.a_2<ImageStorageSettings> {
  private final ScanModule module;

  public OptionsProvider(ScanModule module) {
    this.module = module;
  }

  @Override
  public ImageStorageSettings get() {
    return provideOptions(module);
  }

  public static OptionsProvider create(ScanModule module) {
    return new OptionsProvider(module);
  }

  public static ImageStorageSettings provideOptions(ScanModule instance) {
    return v5.b_2.c(instance.getPageStorageSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
