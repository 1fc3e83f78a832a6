/*
 * Fills the four dependency fields of a BaseNfcPassportFragment after the fragment has been
 * constructed, under Dagger's MembersInjector contract. The values come from four Providers stored
 * at construction, and injectMembers takes one value from each. Each value goes to a public static
 * setter that assigns the fragment's field directly. The fragment receives an MRZCameraPresenter,
 * an NfcPassportPresenter, a camera permission use case and an MrzRecognition instance.
 */
package io.gallero.sdk.ui.view.nfc;

import javax.inject.Provider;

import app.mrz.MrzRecognition;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter;

import dagger.MembersInjector;

public final class BaseNfcPassportFragment_MembersInjector implements MembersInjector<BaseNfcPassportFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<MRZCameraPresenter> mrzCameraPresenterProvider;

  private final Provider<NfcPassportPresenter> nfcPassportPresenterProvider;

  /**
   * Supplies the MrzRecognition object that ends up in the fragment's mrzScanner field; the field
   * name and the type name differ.
   */
  private final Provider<MrzRecognition> mrzScannerProvider;

  public BaseNfcPassportFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MRZCameraPresenter> mrzCameraPresenterProvider,
      Provider<NfcPassportPresenter> nfcPassportPresenterProvider,
      Provider<MrzRecognition> mrzScannerProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.mrzCameraPresenterProvider = mrzCameraPresenterProvider;
    this.nfcPassportPresenterProvider = nfcPassportPresenterProvider;
    this.mrzScannerProvider = mrzScannerProvider;
  }

  public static MembersInjector<BaseNfcPassportFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MRZCameraPresenter> mrzCameraPresenterProvider,
      Provider<NfcPassportPresenter> nfcPassportPresenterProvider,
      Provider<MrzRecognition> mrzScannerProvider) {
    return new BaseNfcPassportFragment_MembersInjector(checkCameraPermissionUseCaseProvider, mrzCameraPresenterProvider, nfcPassportPresenterProvider, mrzScannerProvider);
  }

  @Override
  public void injectMembers(BaseNfcPassportFragment instance) {
    // Each field is written right after its provider is asked, in this order. An exception from
    // one get() leaves the later fields as they were.
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectMrzCameraPresenter(instance, mrzCameraPresenterProvider.get());
    injectNfcPassportPresenter(instance, nfcPassportPresenterProvider.get());
    injectMrzScanner(instance, mrzScannerProvider.get());
  }

  public static void injectCheckCameraPermissionUseCase(BaseNfcPassportFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectMrzCameraPresenter(BaseNfcPassportFragment instance,
      MRZCameraPresenter mrzCameraPresenter) {
    instance.mrzCameraPresenter = mrzCameraPresenter;
  }

  public static void injectNfcPassportPresenter(BaseNfcPassportFragment instance,
      NfcPassportPresenter nfcPassportPresenter) {
    instance.nfcPassportPresenter = nfcPassportPresenter;
  }

  public static void injectMrzScanner(BaseNfcPassportFragment instance,
      MrzRecognition mrzScanner) {
    // These setters assign fragment fields from another class, so those fields must stay visible
    // within this package.
    instance.mrzScanner = mrzScanner;
  }
}
