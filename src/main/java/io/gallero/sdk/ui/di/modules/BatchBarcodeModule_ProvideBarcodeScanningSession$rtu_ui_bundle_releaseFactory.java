package io.gallero.sdk.ui.di.modules;

import b9.a_2;

import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;

import v5.b_2;

/**
 * Supplies a BarcodeScanningSession from a BatchBarcodeModule. get stores nothing, so each call
 * asks the module for a session again.
 */
public final class BatchBarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory implements a_2<BarcodeScanningSession> {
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
    return b_2.c(module.provideBarcodeScanningSession$rtu_ui_bundle_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BarcodeScanningSession get() {
    return provideBarcodeScanningSession$rtu_ui_bundle_release(module);
  }
}
