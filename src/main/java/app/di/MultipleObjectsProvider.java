package app.di;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;

/**
 * Supplies MultipleObjectsDetector from AppModule.provideMultipleObjectsDetector. Unlike the
 * recognizer providers, it needs only SapManager and no BlobManager.
 */
public final class MultipleObjectsProvider implements b9.a_2<MultipleObjectsDetector> {
  private final AppModule module;

  private final b9.a_2<SapManager> passportModuleProvider;

  public MultipleObjectsProvider(AppModule module,
      b9.a_2<SapManager> passportModuleProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
  }

  @Override
  public MultipleObjectsDetector get() {
    // SapManager is fetched on each call, and nothing is kept between calls.
    return provideMultipleObjectsDetector(module, passportModuleProvider.get());
  }

  public static MultipleObjectsProvider create(AppModule module,
      b9.a_2<SapManager> passportModuleProvider) {
    return new MultipleObjectsProvider(module, passportModuleProvider);
  }

  public static MultipleObjectsDetector provideMultipleObjectsDetector(AppModule instance,
      SapManager passportModule) {
    return v5.b_2.c(instance.provideMultipleObjectsDetector(passportModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
