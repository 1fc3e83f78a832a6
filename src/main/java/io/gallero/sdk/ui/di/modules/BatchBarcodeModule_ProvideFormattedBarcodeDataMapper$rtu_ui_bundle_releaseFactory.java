/*
 * Turns BatchBarcodeModule's formatted-data mapper method into a Provider<BarcodeItemProcessor>.
 * get forwards to the static method, which calls the module on every request.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import app.barcode.scan.BarcodeItemProcessor;

public final class BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory implements Provider<BarcodeItemProcessor> {
  private final BatchBarcodeModule module;

  public BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory(
      BatchBarcodeModule module) {
    this.module = module;
  }

  public static BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory create(
      BatchBarcodeModule module) {
    return new BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory(module);
  }

  /**
   * Unlike the session factories, this returns the module result unchanged, with no Preconditions.checkNotNull call and
   * no message.
   */
  public static BarcodeItemProcessor provideFormattedBarcodeDataMapper$rtu_ui_bundle_release(
      BatchBarcodeModule module) {
    // A null from the module passes straight through, so consumers of this provider must handle
    // null themselves rather than catch an exception.
    return module.provideFormattedBarcodeDataMapper$rtu_ui_bundle_release();
  }

  @Override
  public BarcodeItemProcessor get() {
    // No caching happens here: each get returns whatever the module produces on that call.
    return provideFormattedBarcodeDataMapper$rtu_ui_bundle_release(module);
  }
}
