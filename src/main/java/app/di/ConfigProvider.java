/*
 * Supplies PageStorage from ScanModule.createPageStorage, feeding it the ImageStorageSettings read
 * from an injected provider. Each get() pulls the settings fresh and hands them to the static
 * provideConfig, which rejects a null result with NullPointerException. create is a plain factory
 * for the constructor.
 */
package app.di;

import app.page.ImageStorageSettings;
import app.page.PageStorage;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ConfigProvider implements Provider<PageStorage> {
  private final ScanModule module;

  private final Provider<ImageStorageSettings> storageConfigProvider;

  public ConfigProvider(ScanModule module,
      Provider<ImageStorageSettings> storageConfigProvider) {
    this.module = module;
    this.storageConfigProvider = storageConfigProvider;
  }

  @Override
  public PageStorage get() {
    return provideConfig(module, storageConfigProvider.get());
  }

  public static ConfigProvider create(ScanModule module,
      Provider<ImageStorageSettings> storageConfigProvider) {
    return new ConfigProvider(module, storageConfigProvider);
  }

  public static PageStorage provideConfig(ScanModule instance,
      ImageStorageSettings storageConfig) {
    return Preconditions.checkNotNull(instance.createPageStorage(storageConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
