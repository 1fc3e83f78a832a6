package io.gallero.sdk.ui.view.generictext;

import b9.a_2;

import app.ocr3.GenericTextRecognizer;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import u5.b_2;

/**
 * Keeps its own copies of the same three providers as the base injector, because it writes the
 * same fields.
 */
public final class TextDataScannerFragment_MembersInjector implements b_2<TextDataScannerFragment> {
  private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final a_2<GenericTextRecognizer> genericTextRecognizerProvider;

  private final a_2<TextDataScannerPresenter> textDataScannerPresenterProvider;

  public TextDataScannerFragment_MembersInjector(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<GenericTextRecognizer> genericTextRecognizerProvider,
      a_2<TextDataScannerPresenter> textDataScannerPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.genericTextRecognizerProvider = genericTextRecognizerProvider;
    this.textDataScannerPresenterProvider = textDataScannerPresenterProvider;
  }

  public static b_2<TextDataScannerFragment> create(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<GenericTextRecognizer> genericTextRecognizerProvider,
      a_2<TextDataScannerPresenter> textDataScannerPresenterProvider) {
    return new TextDataScannerFragment_MembersInjector(checkCameraPermissionUseCaseProvider, genericTextRecognizerProvider, textDataScannerPresenterProvider);
  }

  @Override
  public void injectMembers(TextDataScannerFragment instance) {
    // All three fields are declared on BaseTextDataScannerFragment, so the base injector's static
    // setters write them. A field added to the base class also needs a line here, or this injector
    // leaves it unset for this fragment.
    BaseTextDataScannerFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseTextDataScannerFragment_MembersInjector.injectGenericTextRecognizer(instance, genericTextRecognizerProvider.get());
    BaseTextDataScannerFragment_MembersInjector.injectTextDataScannerPresenter(instance, textDataScannerPresenterProvider.get());
  }
}
