/*
 * Supplies a ContourDetector by calling AppModule.provideContourDetector with no inputs. Nothing
 * is cached here: each get() goes through the static provideContourDetector, so the module is
 * asked again every time, and a null answer raises NullPointerException.
 */
package app.di;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ContourDetectorProvider implements Provider<ContourDetector> {
  private final AppModule module;

  public ContourDetectorProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public ContourDetector get() {
    return provideContourDetector(module);
  }

  public static ContourDetectorProvider create(AppModule module) {
    return new ContourDetectorProvider(module);
  }

  public static ContourDetector provideContourDetector(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideContourDetector(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
