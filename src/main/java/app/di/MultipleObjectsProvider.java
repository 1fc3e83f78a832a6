/*
 * Supplies a MultipleObjectsDetector from AppModule.provideMultipleObjectsDetector, whose single
 * input is a SapManager. The SapManager provider is resolved on each get() call, and the value is
 * passed to the static provideMultipleObjectsDetector, which throws NullPointerException if the
 * module returns null. No detector is kept here, so every get() asks the module again.
 */
package app.di;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class MultipleObjectsProvider implements Provider<MultipleObjectsDetector> {
  private final AppModule module;

  private final Provider<SapManager> passportModuleProvider;

  public MultipleObjectsProvider(AppModule module,
      Provider<SapManager> passportModuleProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
  }

  @Override
  public MultipleObjectsDetector get() {
    return provideMultipleObjectsDetector(module, passportModuleProvider.get());
  }

  public static MultipleObjectsProvider create(AppModule module,
      Provider<SapManager> passportModuleProvider) {
    return new MultipleObjectsProvider(module, passportModuleProvider);
  }

  public static MultipleObjectsDetector provideMultipleObjectsDetector(AppModule instance,
      SapManager passportModule) {
    return Preconditions.checkNotNull(instance.provideMultipleObjectsDetector(passportModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
