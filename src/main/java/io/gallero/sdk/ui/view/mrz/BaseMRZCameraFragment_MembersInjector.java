/*
 * Injects the camera permission check, the MRZ camera presenter and the MRZ recognition into a
 * BaseMRZCameraFragment through Dagger's MembersInjector contract. One Provider is kept per
 * dependency. injectMembers draws a value from each Provider and hands it to a static setter that
 * writes the fragment field directly. The subclass injector for MRZCameraFragment also calls these
 * static setters, so their names and signatures are relied on by both classes.
 */
package io.gallero.sdk.ui.view.mrz;

import app.mrz.MrzRecognition;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class BaseMRZCameraFragment_MembersInjector implements MembersInjector<BaseMRZCameraFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<MRZCameraPresenter> mrzCameraPresenterProvider;

  private final Provider<MrzRecognition> mrzScannerProvider;

  public BaseMRZCameraFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MRZCameraPresenter> mrzCameraPresenterProvider,
      Provider<MrzRecognition> mrzScannerProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.mrzCameraPresenterProvider = mrzCameraPresenterProvider;
    this.mrzScannerProvider = mrzScannerProvider;
  }

  public static MembersInjector<BaseMRZCameraFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MRZCameraPresenter> mrzCameraPresenterProvider,
      Provider<MrzRecognition> mrzScannerProvider) {
    return new BaseMRZCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, mrzCameraPresenterProvider, mrzScannerProvider);
  }

  /**
   * The fields are set in order: the permission check, the presenter, then the recognizer. get()
   * is called once per field on every injection, so a fragment injected twice may receive
   * different objects unless the Provider returns a shared one.
   */
  @Override
  public void injectMembers(BaseMRZCameraFragment instance) {
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectMrzCameraPresenter(instance, mrzCameraPresenterProvider.get());
    injectMrzScanner(instance, mrzScannerProvider.get());
  }

  public static void injectCheckCameraPermissionUseCase(BaseMRZCameraFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectMrzCameraPresenter(BaseMRZCameraFragment instance,
      MRZCameraPresenter mrzCameraPresenter) {
    instance.mrzCameraPresenter = mrzCameraPresenter;
  }

  public static void injectMrzScanner(BaseMRZCameraFragment instance, MrzRecognition mrzScanner) {
    instance.mrzScanner = mrzScanner;
  }
}
