/*
 * Fills an MRZCameraFragment's inherited fields with a camera permission check, an MRZ camera
 * presenter and an MRZ recognizer. It stores a Provider for each. When injectMembers runs, it
 * passes one value from each Provider to the static setters of
 * BaseMRZCameraFragment_MembersInjector, which assign the fields declared on the base fragment.
 */
package io.gallero.sdk.ui.view.mrz;

import app.mrz.MrzRecognition;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class MRZCameraFragment_MembersInjector implements MembersInjector<MRZCameraFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<MRZCameraPresenter> mrzCameraPresenterProvider;

  private final Provider<MrzRecognition> mrzScannerProvider;

  public MRZCameraFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MRZCameraPresenter> mrzCameraPresenterProvider,
      Provider<MrzRecognition> mrzScannerProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.mrzCameraPresenterProvider = mrzCameraPresenterProvider;
    this.mrzScannerProvider = mrzScannerProvider;
  }

  public static MembersInjector<MRZCameraFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MRZCameraPresenter> mrzCameraPresenterProvider,
      Provider<MrzRecognition> mrzScannerProvider) {
    return new MRZCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, mrzCameraPresenterProvider, mrzScannerProvider);
  }

  /**
   * No setter of this class's own is called, so the fragment receives only the three base fields.
   * If a field is added to the base fragment, it stays unset here until a Provider and a call are
   * added.
   */
  @Override
  public void injectMembers(MRZCameraFragment instance) {
    BaseMRZCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseMRZCameraFragment_MembersInjector.injectMrzCameraPresenter(instance, mrzCameraPresenterProvider.get());
    BaseMRZCameraFragment_MembersInjector.injectMrzScanner(instance, mrzScannerProvider.get());
  }
}
