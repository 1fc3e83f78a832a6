/*
 * Injects into a TextDataScannerFragment the same three fields that the base-class injector sets.
 * It keeps its own copies of the three Providers but writes through
 * BaseTextDataScannerFragment_MembersInjector's static methods, because those fields belong to
 * BaseTextDataScannerFragment. It has no inject methods of its own.
 */
package io.gallero.sdk.ui.view.generictext;

import javax.inject.Provider;

import app.ocr3.GenericTextRecognizer;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class TextDataScannerFragment_MembersInjector implements MembersInjector<TextDataScannerFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<GenericTextRecognizer> genericTextRecognizerProvider;

  private final Provider<TextDataScannerPresenter> textDataScannerPresenterProvider;

  public TextDataScannerFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<GenericTextRecognizer> genericTextRecognizerProvider,
      Provider<TextDataScannerPresenter> textDataScannerPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.genericTextRecognizerProvider = genericTextRecognizerProvider;
    this.textDataScannerPresenterProvider = textDataScannerPresenterProvider;
  }

  public static MembersInjector<TextDataScannerFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<GenericTextRecognizer> genericTextRecognizerProvider,
      Provider<TextDataScannerPresenter> textDataScannerPresenterProvider) {
    return new TextDataScannerFragment_MembersInjector(checkCameraPermissionUseCaseProvider, genericTextRecognizerProvider, textDataScannerPresenterProvider);
  }

  @Override
  public void injectMembers(TextDataScannerFragment instance) {
    // A TextDataScannerFragment can be passed to methods typed for BaseTextDataScannerFragment
    // because it is a subclass. The calls keep the base injector's order, so both injectors leave
    // a fragment in the same state and fail at the same point if a Provider throws.
    BaseTextDataScannerFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseTextDataScannerFragment_MembersInjector.injectGenericTextRecognizer(instance, genericTextRecognizerProvider.get());
    BaseTextDataScannerFragment_MembersInjector.injectTextDataScannerPresenter(instance, textDataScannerPresenterProvider.get());
  }
}
