/*
 * Exposes NfcPassportModule's photo-save callback as a Provider<PassportPhotoSaveCallback>. get
 * forwards to the static method, which asks the module on every request.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback;

public final class NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory implements Provider<PassportPhotoSaveCallback> {
  private final NfcPassportModule module;

  public NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory(
      NfcPassportModule module) {
    this.module = module;
  }

  public static NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory create(
      NfcPassportModule module) {
    return new NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory(module);
  }

  /**
   * This returns the module result unchanged. Unlike most factories here, there is no Preconditions.checkNotNull call
   * and no message.
   */
  public static PassportPhotoSaveCallback providePassportPhotoSaveCallback$rtu_ui_bundle_release(
      NfcPassportModule module) {
    // A null callback from the module is handed to the caller unchanged, so code injected from
    // this provider has to tolerate null.
    return module.providePassportPhotoSaveCallback$rtu_ui_bundle_release();
  }

  @Override
  public PassportPhotoSaveCallback get() {
    // There is no caching, so repeated calls return whatever the module produces each time.
    return providePassportPhotoSaveCallback$rtu_ui_bundle_release(module);
  }
}
