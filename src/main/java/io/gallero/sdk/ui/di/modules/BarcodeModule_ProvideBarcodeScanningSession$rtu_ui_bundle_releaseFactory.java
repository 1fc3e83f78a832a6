/*
 * Adapts BarcodeModule's session method into a Provider<BarcodeScanningSession>. Each get calls
 * the module again, with no caching in this class, and a null result raises NullPointerException
 * with the message shown.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;

import dagger.internal.Preconditions;

public final class BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory implements Provider<BarcodeScanningSession> {
  private final BarcodeModule module;

  public BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory(
      BarcodeModule module) {
    this.module = module;
  }

  public static BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory create(
      BarcodeModule module) {
    return new BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory(module);
  }

  public static BarcodeScanningSession provideBarcodeScanningSession$rtu_ui_bundle_release(
      BarcodeModule module) {
    // This static method is the one path to the module, and get simply delegates to it. It can be
    // used without a factory instance when a module object is at hand.
    return Preconditions.checkNotNull(module.provideBarcodeScanningSession$rtu_ui_bundle_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BarcodeScanningSession get() {
    return provideBarcodeScanningSession$rtu_ui_bundle_release(module);
  }
}
