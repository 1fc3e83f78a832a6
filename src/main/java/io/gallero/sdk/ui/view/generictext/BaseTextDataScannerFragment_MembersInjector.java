/*
 * Fills the three injectable fields of BaseTextDataScannerFragment: the camera-permission use
 * case, the text recognizer and the presenter. injectMembers takes one value from each Provider
 * and writes it through the matching static inject method, in the order permission use case,
 * recognizer, presenter. The static methods are public so that subclass injectors can set the
 * inherited fields, as TextDataScannerFragment_MembersInjector does.
 */
package io.gallero.sdk.ui.view.generictext;

import javax.inject.Provider;

import app.ocr3.GenericTextRecognizer;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class BaseTextDataScannerFragment_MembersInjector implements MembersInjector<BaseTextDataScannerFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<GenericTextRecognizer> genericTextRecognizerProvider;

  private final Provider<TextDataScannerPresenter> textDataScannerPresenterProvider;

  public BaseTextDataScannerFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<GenericTextRecognizer> genericTextRecognizerProvider,
      Provider<TextDataScannerPresenter> textDataScannerPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.genericTextRecognizerProvider = genericTextRecognizerProvider;
    this.textDataScannerPresenterProvider = textDataScannerPresenterProvider;
  }

  public static MembersInjector<BaseTextDataScannerFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<GenericTextRecognizer> genericTextRecognizerProvider,
      Provider<TextDataScannerPresenter> textDataScannerPresenterProvider) {
    // create returns the MembersInjector interface type, so callers depend only on injectMembers.
    return new BaseTextDataScannerFragment_MembersInjector(checkCameraPermissionUseCaseProvider, genericTextRecognizerProvider, textDataScannerPresenterProvider);
  }

  @Override
  public void injectMembers(BaseTextDataScannerFragment instance) {
    // The fields are set one after another. If a Provider throws, the fields written before it
    // stay set and the later ones keep their previous values.
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectGenericTextRecognizer(instance, genericTextRecognizerProvider.get());
    injectTextDataScannerPresenter(instance, textDataScannerPresenterProvider.get());
  }

  public static void injectCheckCameraPermissionUseCase(BaseTextDataScannerFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    // These are plain field writes with no setter in between, so the target fields cannot be
    // private or final.
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectGenericTextRecognizer(BaseTextDataScannerFragment instance,
      GenericTextRecognizer genericTextRecognizer) {
    instance.genericTextRecognizer = genericTextRecognizer;
  }

  public static void injectTextDataScannerPresenter(BaseTextDataScannerFragment instance,
      TextDataScannerPresenter textDataScannerPresenter) {
    instance.textDataScannerPresenter = textDataScannerPresenter;
  }
}
