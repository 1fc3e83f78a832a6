/*
 * Creates MultipleObjectsDetectorPresenter objects through constructor injection, acting as a
 * javax.inject Provider. It keeps five Providers for the presenter's collaborators, and each get()
 * pulls one value from every provider and hands them to newInstance, which calls the presenter's
 * constructor. newInstance is public and static, so callers that already hold the objects can
 * build a presenter without any providers.
 */
package io.gallero.sdk.ui.view.multiple_objects;

import javax.inject.Provider;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase;

import io.reactivex.Scheduler;

public final class MultipleObjectsDetectorPresenter_Factory implements Provider<MultipleObjectsDetectorPresenter> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<DetectSaveMultipleObjectsUseCase> detectSaveMultipleObjectsUseCaseProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * backgroundTaskSchedulerProvider and uiSchedulerProvider share the type Provider<Scheduler>, so
   * in the constructor and in create they too are told apart only by their position.
   */
  private final Provider<Scheduler> backgroundTaskSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public MultipleObjectsDetectorPresenter_Factory(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<DetectSaveMultipleObjectsUseCase> detectSaveMultipleObjectsUseCaseProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    // Storing a provider does not resolve it; its objects are only created or looked up when get()
    // runs.
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.detectSaveMultipleObjectsUseCaseProvider = detectSaveMultipleObjectsUseCaseProvider;
    this.navigatorProvider = navigatorProvider;
    this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public MultipleObjectsDetectorPresenter get() {
    // Java evaluates these arguments left to right, so the providers are queried in parameter
    // order. Because newInstance always uses new, each get() returns a separate presenter rather
    // than a cached one.
    return newInstance(checkCameraPermissionUseCaseProvider.get(), detectSaveMultipleObjectsUseCaseProvider.get(), navigatorProvider.get(), backgroundTaskSchedulerProvider.get(), uiSchedulerProvider.get());
  }

  public static MultipleObjectsDetectorPresenter_Factory create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<DetectSaveMultipleObjectsUseCase> detectSaveMultipleObjectsUseCaseProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new MultipleObjectsDetectorPresenter_Factory(checkCameraPermissionUseCaseProvider, detectSaveMultipleObjectsUseCaseProvider, navigatorProvider, backgroundTaskSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * Both schedulers have type Scheduler and are passed by position, so swapping backgroundTaskScheduler
   * and uiScheduler still compiles but gives each role the other scheduler.
   */
  public static MultipleObjectsDetectorPresenter newInstance(
      CheckCameraPermissionUseCase checkCameraPermissionUseCase,
      DetectSaveMultipleObjectsUseCase detectSaveMultipleObjectsUseCase, Navigator navigator,
      Scheduler backgroundTaskScheduler, Scheduler uiScheduler) {
    return new MultipleObjectsDetectorPresenter(checkCameraPermissionUseCase, detectSaveMultipleObjectsUseCase, navigator, backgroundTaskScheduler, uiScheduler);
  }
}
