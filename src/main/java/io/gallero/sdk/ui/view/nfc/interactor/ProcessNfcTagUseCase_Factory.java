/*
 * Provides ProcessNfcTagUseCase objects wired to a PassportNfcReader. The constructor only stores
 * the reader provider; get resolves it on every call and builds a new use case through
 * newInstance. create offers a static entry that simply wraps a given provider.
 */
package io.gallero.sdk.ui.view.nfc.interactor;

import passport.PassportNfcReader;

import javax.inject.Provider;

public final class ProcessNfcTagUseCase_Factory implements Provider<ProcessNfcTagUseCase> {
  private final Provider<PassportNfcReader> passportNfcScannerProvider;

  public ProcessNfcTagUseCase_Factory(Provider<PassportNfcReader> passportNfcScannerProvider) {
    this.passportNfcScannerProvider = passportNfcScannerProvider;
  }

  @Override
  public ProcessNfcTagUseCase get() {
    // How fresh the reader is depends on the provider's own scoping.
    return newInstance(passportNfcScannerProvider.get());
  }

  public static ProcessNfcTagUseCase_Factory create(
      Provider<PassportNfcReader> passportNfcScannerProvider) {
    return new ProcessNfcTagUseCase_Factory(passportNfcScannerProvider);
  }

  public static ProcessNfcTagUseCase newInstance(PassportNfcReader passportNfcScanner) {
    return new ProcessNfcTagUseCase(passportNfcScanner);
  }
}
