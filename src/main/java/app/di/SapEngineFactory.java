/*
 * Wraps ServiceModule.provideBarcodeScanner so that a SapManager yields the BarcodeDetector. get()
 * pulls the SapManager from its provider, while the static method accepts one already resolved.
 */
package app.di;

import app.barcode.BarcodeDetector;
import dagger.internal.Preconditions;
import io.gallero.sap.SapManager;
import javax.inject.Provider;

/**
 * Has no create(). The component calls provideSapEngine on every barcodeDetector, so no instance is
 * cached.
 */
public final class SapEngineFactory implements Provider<BarcodeDetector> {
  private final ServiceModule module;

  private final Provider<SapManager> sapManagerProvider;

  public SapEngineFactory(ServiceModule module, Provider<SapManager> sapManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
  }

  @Override
  public BarcodeDetector get() {
    return provideSapEngine(module, sapManagerProvider.get());
  }

  public static BarcodeDetector provideSapEngine(ServiceModule instance, SapManager sapManager) {
    // checkNotNull turns a null result from the module into a NullPointerException with this
    // message instead of handing null to the caller.
    return Preconditions.checkNotNull(instance.provideBarcodeScanner(sapManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
