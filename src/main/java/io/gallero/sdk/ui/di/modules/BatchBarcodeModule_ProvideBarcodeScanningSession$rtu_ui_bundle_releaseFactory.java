/*
 * Exposes BatchBarcodeModule's session method as a Provider<BarcodeScanningSession>, the same
 * result type as the single-barcode factory. Nothing is cached: every get invokes the module
 * afresh.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;

import dagger.internal.Preconditions;

public final class BatchBarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory implements Provider<BarcodeScanningSession> {
  private final BatchBarcodeModule module;

  public BatchBarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory(
      BatchBarcodeModule module) {
    this.module = module;
  }

  public static BatchBarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory create(
      BatchBarcodeModule module) {
    return new BatchBarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory(module);
  }

  public static BarcodeScanningSession provideBarcodeScanningSession$rtu_ui_bundle_release(
      BatchBarcodeModule module) {
    // A module that returns null causes NullPointerException with this message, so callers of get
    // never receive null.
    return Preconditions.checkNotNull(module.provideBarcodeScanningSession$rtu_ui_bundle_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BarcodeScanningSession get() {
    return provideBarcodeScanningSession$rtu_ui_bundle_release(module);
  }
}
