package io.gallero.sdk.ui.view.hic;

import b9.a_2;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import x5.m_2;

/**
 * Each get() call constructs a new HealthInsuranceCardCameraPresenter. This factory supplies only
 * a background scheduler, with no UI scheduler.
 */
public final class HealthInsuranceCardCameraPresenter_Factory implements a_2<HealthInsuranceCardCameraPresenter> {
  private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final a_2<Navigator> navigatorProvider;

  private final a_2<m_2> backgroundTaskSchedulerProvider;

  public HealthInsuranceCardCameraPresenter_Factory(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<Navigator> navigatorProvider,
      a_2<m_2> backgroundTaskSchedulerProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.navigatorProvider = navigatorProvider;
    this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
  }

  @Override
  public HealthInsuranceCardCameraPresenter get() {
    // The argument order must match newInstance: permission use case, navigator, then scheduler.
    return newInstance(checkCameraPermissionUseCaseProvider.get(), navigatorProvider.get(), backgroundTaskSchedulerProvider.get());
  }

  public static HealthInsuranceCardCameraPresenter_Factory create(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<Navigator> navigatorProvider,
      a_2<m_2> backgroundTaskSchedulerProvider) {
    return new HealthInsuranceCardCameraPresenter_Factory(checkCameraPermissionUseCaseProvider, navigatorProvider, backgroundTaskSchedulerProvider);
  }

  public static HealthInsuranceCardCameraPresenter newInstance(
      CheckCameraPermissionUseCase checkCameraPermissionUseCase, Navigator navigator,
      m_2 backgroundTaskScheduler) {
    return new HealthInsuranceCardCameraPresenter(checkCameraPermissionUseCase, navigator, backgroundTaskScheduler);
  }
}
