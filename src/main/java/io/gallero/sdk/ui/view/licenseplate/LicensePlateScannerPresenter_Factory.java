/*
 * Builds LicensePlateScannerPresenter instances for Dagger. It takes a camera permission check and
 * a Navigator from two Providers and passes them to the presenter's constructor through
 * newInstance.
 */
package io.gallero.sdk.ui.view.licenseplate;

import javax.inject.Provider;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

public final class LicensePlateScannerPresenter_Factory implements Provider<LicensePlateScannerPresenter> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<Navigator> navigatorProvider;

  public LicensePlateScannerPresenter_Factory(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<Navigator> navigatorProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * Each call builds a new presenter and draws a value from both Providers. Any sharing of
   * presenters has to come from how this factory is bound, not from the factory itself.
   */
  @Override
  public LicensePlateScannerPresenter get() {
    return newInstance(checkCameraPermissionUseCaseProvider.get(), navigatorProvider.get());
  }

  public static LicensePlateScannerPresenter_Factory create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<Navigator> navigatorProvider) {
    return new LicensePlateScannerPresenter_Factory(checkCameraPermissionUseCaseProvider, navigatorProvider);
  }

  /**
   * Takes ready values instead of Providers, so code that already holds both dependencies can
   * build a presenter without a factory.
   */
  public static LicensePlateScannerPresenter newInstance(
      CheckCameraPermissionUseCase checkCameraPermissionUseCase, Navigator navigator) {
    return new LicensePlateScannerPresenter(checkCameraPermissionUseCase, navigator);
  }
}
