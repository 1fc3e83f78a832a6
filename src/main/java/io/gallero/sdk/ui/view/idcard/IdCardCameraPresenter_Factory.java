/*
 * Builds IdCardCameraPresenter objects for the Provider-based wiring. get draws one value from
 * each of the three stored providers and passes them to newInstance. newInstance calls the
 * presenter's constructor with the arguments in the fixed order permission use case, navigator,
 * scanning session. Callers that already hold the three values can call newInstance directly.
 */
package io.gallero.sdk.ui.view.idcard;

import javax.inject.Provider;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

public final class IdCardCameraPresenter_Factory implements Provider<IdCardCameraPresenter> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<IdCardScanningSession> idCardScanningSessionProvider;

  public IdCardCameraPresenter_Factory(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<Navigator> navigatorProvider,
      Provider<IdCardScanningSession> idCardScanningSessionProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.navigatorProvider = navigatorProvider;
    this.idCardScanningSessionProvider = idCardScanningSessionProvider;
  }

  /**
   * Each call constructs a new presenter, since the factory keeps none. Whether the
   * IdCardScanningSession it receives is shared with IdCardFieldListPresenter_Factory depends on
   * the provider passed in, not on this class.
   */
  @Override
  public IdCardCameraPresenter get() {
    return newInstance(checkCameraPermissionUseCaseProvider.get(), navigatorProvider.get(), idCardScanningSessionProvider.get());
  }

  public static IdCardCameraPresenter_Factory create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<Navigator> navigatorProvider,
      Provider<IdCardScanningSession> idCardScanningSessionProvider) {
    return new IdCardCameraPresenter_Factory(checkCameraPermissionUseCaseProvider, navigatorProvider, idCardScanningSessionProvider);
  }

  public static IdCardCameraPresenter newInstance(CheckCameraPermissionUseCase checkCameraPermissionUseCase, Navigator navigator, IdCardScanningSession idCardScanningSession) {
    return new IdCardCameraPresenter(checkCameraPermissionUseCase, navigator, idCardScanningSession);
  }
}
