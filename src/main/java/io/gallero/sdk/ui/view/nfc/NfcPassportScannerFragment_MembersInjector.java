/*
 * Injects an NfcPassportScannerFragment by drawing one value from each of four stored Providers.
 * Each value goes to a static setter of BaseNfcPassportFragment_MembersInjector, since every field
 * it fills is declared on the base fragment.
 */
package io.gallero.sdk.ui.view.nfc;

import javax.inject.Provider;

import app.mrz.MrzRecognition;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter;

import dagger.MembersInjector;

public final class NfcPassportScannerFragment_MembersInjector implements MembersInjector<NfcPassportScannerFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<MRZCameraPresenter> mrzCameraPresenterProvider;

  private final Provider<NfcPassportPresenter> nfcPassportPresenterProvider;

  private final Provider<MrzRecognition> mrzScannerProvider;

  public NfcPassportScannerFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MRZCameraPresenter> mrzCameraPresenterProvider,
      Provider<NfcPassportPresenter> nfcPassportPresenterProvider,
      Provider<MrzRecognition> mrzScannerProvider) {
    // Construction only stores the providers; no dependency is created until injectMembers runs,
    // and each injectMembers call asks every provider again.
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.mrzCameraPresenterProvider = mrzCameraPresenterProvider;
    this.nfcPassportPresenterProvider = nfcPassportPresenterProvider;
    this.mrzScannerProvider = mrzScannerProvider;
  }

  public static MembersInjector<NfcPassportScannerFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MRZCameraPresenter> mrzCameraPresenterProvider,
      Provider<NfcPassportPresenter> nfcPassportPresenterProvider,
      Provider<MrzRecognition> mrzScannerProvider) {
    return new NfcPassportScannerFragment_MembersInjector(checkCameraPermissionUseCaseProvider, mrzCameraPresenterProvider, nfcPassportPresenterProvider, mrzScannerProvider);
  }

  @Override
  public void injectMembers(NfcPassportScannerFragment instance) {
    // The base setters accept a BaseNfcPassportFragment, so this subclass instance passes straight
    // through. The base injectMembers is not used, so any field later added to the base fragment
    // needs a matching call in this method too.
    BaseNfcPassportFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseNfcPassportFragment_MembersInjector.injectMrzCameraPresenter(instance, mrzCameraPresenterProvider.get());
    BaseNfcPassportFragment_MembersInjector.injectNfcPassportPresenter(instance, nfcPassportPresenterProvider.get());
    // mrzScanner is set last, so if an earlier get() throws, this field is not set during that
    // call.
    BaseNfcPassportFragment_MembersInjector.injectMrzScanner(instance, mrzScannerProvider.get());
  }
}
