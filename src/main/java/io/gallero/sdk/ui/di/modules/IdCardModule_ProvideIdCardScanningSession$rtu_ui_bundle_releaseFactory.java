/*
 * Wraps IdCardModule's session method as a Provider<IdCardScanningSession>. The module is held for
 * the factory's lifetime and called again on each get, and a null result raises
 * NullPointerException.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.idcard.IdCardScanningSession;

import dagger.internal.Preconditions;

public final class IdCardModule_ProvideIdCardScanningSession$rtu_ui_bundle_releaseFactory implements Provider<IdCardScanningSession> {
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
    // The static form and get share this one null-checked call, so both fail in the same way.
    return Preconditions.checkNotNull(module.provideIdCardScanningSession$rtu_ui_bundle_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public IdCardScanningSession get() {
    return provideIdCardScanningSession$rtu_ui_bundle_release(module);
  }
}
