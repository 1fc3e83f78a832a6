/*
 * Builds HealthInsuranceCardCameraPresenter objects from a camera-permission use case, a navigator
 * and one background Scheduler. There is only one Scheduler Provider here, so unlike
 * EditPolygonPresenter_Factory no two arguments share a type. get reads the three Providers in
 * constructor order and delegates to newInstance.
 */
package io.gallero.sdk.ui.view.hic;

import javax.inject.Provider;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import io.reactivex.Scheduler;

public final class HealthInsuranceCardCameraPresenter_Factory implements Provider<HealthInsuranceCardCameraPresenter> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<Scheduler> backgroundTaskSchedulerProvider;

  public HealthInsuranceCardCameraPresenter_Factory(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.navigatorProvider = navigatorProvider;
    this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
  }

  @Override
  public HealthInsuranceCardCameraPresenter get() {
    // A fresh presenter is made on each call, while the scheduler it gets is whatever its Provider
    // returns, which may be shared.
    return newInstance(checkCameraPermissionUseCaseProvider.get(), navigatorProvider.get(), backgroundTaskSchedulerProvider.get());
  }

  public static HealthInsuranceCardCameraPresenter_Factory create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider) {
    return new HealthInsuranceCardCameraPresenter_Factory(checkCameraPermissionUseCaseProvider, navigatorProvider, backgroundTaskSchedulerProvider);
  }

  /**
   * This is the only call to the presenter constructor here; it adds no checks, so null arguments
   * pass straight through.
   */
  public static HealthInsuranceCardCameraPresenter newInstance(
      CheckCameraPermissionUseCase checkCameraPermissionUseCase, Navigator navigator,
      Scheduler backgroundTaskScheduler) {
    return new HealthInsuranceCardCameraPresenter(checkCameraPermissionUseCase, navigator, backgroundTaskScheduler);
  }
}
