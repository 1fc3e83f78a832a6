/*
 * Supplies TextDataScannerPresenter objects built from a camera-permission use case and a
 * navigator. The constructor and create only store the two Providers. get pulls one value from
 * each and passes them to newInstance, which calls the presenter constructor.
 */
package io.gallero.sdk.ui.view.generictext;

import javax.inject.Provider;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

public final class TextDataScannerPresenter_Factory implements Provider<TextDataScannerPresenter> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<Navigator> navigatorProvider;

  public TextDataScannerPresenter_Factory(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<Navigator> navigatorProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public TextDataScannerPresenter get() {
    // A new presenter is built on every call because this class holds no instance. Any sharing of
    // presenters must come from how this factory is held or wrapped.
    return newInstance(checkCameraPermissionUseCaseProvider.get(), navigatorProvider.get());
  }

  public static TextDataScannerPresenter_Factory create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<Navigator> navigatorProvider) {
    return new TextDataScannerPresenter_Factory(checkCameraPermissionUseCaseProvider, navigatorProvider);
  }

  public static TextDataScannerPresenter newInstance(
      CheckCameraPermissionUseCase checkCameraPermissionUseCase, Navigator navigator) {
    return new TextDataScannerPresenter(checkCameraPermissionUseCase, navigator);
  }
}
