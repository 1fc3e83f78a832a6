/*
 * Creates MRZCameraPresenter objects for Dagger from three dependencies: a camera permission
 * check, a Navigator and an MrzScanningSession. It holds a Provider for each. get asks each
 * Provider for a value and passes the values through newInstance to the presenter's constructor.
 */
package io.gallero.sdk.ui.view.mrz;

import javax.inject.Provider;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

public final class MRZCameraPresenter_Factory implements Provider<MRZCameraPresenter> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<MrzScanningSession> mrzScanningSessionProvider;

  public MRZCameraPresenter_Factory(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<Navigator> navigatorProvider,
      Provider<MrzScanningSession> mrzScanningSessionProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.navigatorProvider = navigatorProvider;
    this.mrzScanningSessionProvider = mrzScanningSessionProvider;
  }

  /**
   * Builds a new presenter on every call and draws a fresh value from each Provider. Whether two
   * presenters share a scanning session therefore depends on how the session Provider is bound.
   */
  @Override
  public MRZCameraPresenter get() {
    return newInstance(checkCameraPermissionUseCaseProvider.get(), navigatorProvider.get(), mrzScanningSessionProvider.get());
  }

  public static MRZCameraPresenter_Factory create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<Navigator> navigatorProvider,
      Provider<MrzScanningSession> mrzScanningSessionProvider) {
    return new MRZCameraPresenter_Factory(checkCameraPermissionUseCaseProvider, navigatorProvider, mrzScanningSessionProvider);
  }

  /**
   * The arguments follow the order of the presenter's constructor: permission check, navigator,
   * then session. Callers that already hold these values can use this method without a factory.
   */
  public static MRZCameraPresenter newInstance(
      CheckCameraPermissionUseCase checkCameraPermissionUseCase, Navigator navigator,
      MrzScanningSession mrzScanningSession) {
    return new MRZCameraPresenter(checkCameraPermissionUseCase, navigator, mrzScanningSession);
  }
}
