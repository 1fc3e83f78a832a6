package io.gallero.sdk.ui.di.modules;

import b9.a_2;

import io.gallero.sdk.ui.view.idcard.IdCardScanningSession;

import v5.b_2;

/**
 * Supplies an IdCardScanningSession from an IdCardModule. get stores nothing, so each call asks
 * the module for a session again.
 */
public final class IdCardModule_ProvideIdCardScanningSession$rtu_ui_bundle_releaseFactory implements a_2<IdCardScanningSession> {
  private final IdCardModule module;

  public IdCardModule_ProvideIdCardScanningSession$rtu_ui_bundle_releaseFactory(
      IdCardModule module) {
    this.module = module;
  }

  public static IdCardModule_ProvideIdCardScanningSession$rtu_ui_bundle_releaseFactory create(
      IdCardModule module) {
    return new IdCardModule_ProvideIdCardScanningSession$rtu_ui_bundle_releaseFactory(module);
  }

  public static IdCardScanningSession provideIdCardScanningSession$rtu_ui_bundle_release(
      IdCardModule module) {
    return b_2.c(module.provideIdCardScanningSession$rtu_ui_bundle_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public IdCardScanningSession get() {
    return provideIdCardScanningSession$rtu_ui_bundle_release(module);
  }
}
