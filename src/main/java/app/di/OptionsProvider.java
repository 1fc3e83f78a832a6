/*
 * Supplies ImageStorageSettings straight from ScanModule.getPageStorageSettings, with no other
 * inputs. Each get() calls the static provideOptions, which asks the module anew and throws
 * NullPointerException on a null result.
 */
package app.di;

import app.page.ImageStorageSettings;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class OptionsProvider implements Provider<ImageStorageSettings> {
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
    return Preconditions.checkNotNull(instance.getPageStorageSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
