package app.di;

import app.page.ImageStorageSettings;
import app.page.PageStorage;

/**
 * Supplies PageStorage from ScanModule.createPageStorage. The ImageStorageSettings it needs is
 * fetched on each get(), never stored here.
 */
public final class ConfigProvider implements b9.a_2<PageStorage> {
  private final ScanModule module;

  private final b9.a_2<ImageStorageSettings> storageConfigProvider;

  public ConfigProvider(ScanModule module,
      b9.a_2<ImageStorageSettings> storageConfigProvider) {
    this.module = module;
    this.storageConfigProvider = storageConfigProvider;
  }

  @Override
  public PageStorage get() {
    return provideConfig(module, storageConfigProvider.get());
  }

  public static ConfigProvider create(ScanModule module,
      b9.a_2<ImageStorageSettings> storageConfigProvider) {
    return new ConfigProvider(module, storageConfigProvider);
  }

  public static PageStorage provideConfig(ScanModule instance,
      ImageStorageSettings storageConfig) {
    return v5.b_2.c(instance.createPageStorage(storageConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
