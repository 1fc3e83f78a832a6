/*
 * Adapts MrzModule's session method into a Provider<MrzScanningSession>. Each get creates nothing
 * itself; it asks the module, and a null result throws NullPointerException.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.mrz.MrzScanningSession;

import dagger.internal.Preconditions;

public final class MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory implements Provider<MrzScanningSession> {
  private final MrzModule module;

  public MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory(MrzModule module) {
    this.module = module;
  }

  public static MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory create(
      MrzModule module) {
    return new MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory(module);
  }

  public static MrzScanningSession provideMrzScanningSession$rtu_ui_bundle_release(MrzModule module) {
    // get delegates here, so the null check applies to both entry points.
    return Preconditions.checkNotNull(module.provideMrzScanningSession$rtu_ui_bundle_release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MrzScanningSession get() {
    return provideMrzScanningSession$rtu_ui_bundle_release(module);
  }
}
