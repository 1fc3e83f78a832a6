package io.gallero.sdk.ui.view.nfc;

import b9.a_2;

import app.mrz.MrzRecognition;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter;

import u5.b_2;

/**
 * Mirrors BaseNfcPassportFragment_MembersInjector field for field; it keeps its own providers but
 * writes through the base class's static setters.
 */
public final class NfcPassportScannerFragment_MembersInjector implements b_2<NfcPassportScannerFragment> {
  private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final a_2<MRZCameraPresenter> mrzCameraPresenterProvider;

  private final a_2<NfcPassportPresenter> nfcPassportPresenterProvider;

  private final a_2<MrzRecognition> mrzScannerProvider;

  public NfcPassportScannerFragment_MembersInjector(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<MRZCameraPresenter> mrzCameraPresenterProvider,
      a_2<NfcPassportPresenter> nfcPassportPresenterProvider,
      a_2<MrzRecognition> mrzScannerProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.mrzCameraPresenterProvider = mrzCameraPresenterProvider;
    this.nfcPassportPresenterProvider = nfcPassportPresenterProvider;
    this.mrzScannerProvider = mrzScannerProvider;
  }

  public static b_2<NfcPassportScannerFragment> create(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<MRZCameraPresenter> mrzCameraPresenterProvider,
      a_2<NfcPassportPresenter> nfcPassportPresenterProvider,
      a_2<MrzRecognition> mrzScannerProvider) {
    return new NfcPassportScannerFragment_MembersInjector(checkCameraPermissionUseCaseProvider, mrzCameraPresenterProvider, nfcPassportPresenterProvider, mrzScannerProvider);
  }

  /**
   * All four targets are fields of BaseNfcPassportFragment, so a new base field needs a matching
   * line here as well as in the base injector.
   */
  @Override
  public void injectMembers(NfcPassportScannerFragment instance) {
    BaseNfcPassportFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseNfcPassportFragment_MembersInjector.injectMrzCameraPresenter(instance, mrzCameraPresenterProvider.get());
    BaseNfcPassportFragment_MembersInjector.injectNfcPassportPresenter(instance, nfcPassportPresenterProvider.get());
    BaseNfcPassportFragment_MembersInjector.injectMrzScanner(instance, mrzScannerProvider.get());
  }
}
