package io.gallero.sdk.ui.view.multiple_objects;

import b9.a_2;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase;

import x5.m_2;

/**
 * Builds presenters from five providers; the constructor, create and newInstance all list them in
 * one fixed order that must match the presenter's constructor.
 */
public final class MultipleObjectsDetectorPresenter_Factory implements a_2<MultipleObjectsDetectorPresenter> {
  private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final a_2<DetectSaveMultipleObjectsUseCase> detectSaveMultipleObjectsUseCaseProvider;

  private final a_2<Navigator> navigatorProvider;

  private final a_2<m_2> backgroundTaskSchedulerProvider;

  /**
   * Same type as backgroundTaskSchedulerProvider, so only its position in the argument lists tells
   * the two apart.
   */
  private final a_2<m_2> uiSchedulerProvider;

  public MultipleObjectsDetectorPresenter_Factory(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<DetectSaveMultipleObjectsUseCase> detectSaveMultipleObjectsUseCaseProvider,
      a_2<Navigator> navigatorProvider,
      a_2<m_2> backgroundTaskSchedulerProvider,
      a_2<m_2> uiSchedulerProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.detectSaveMultipleObjectsUseCaseProvider = detectSaveMultipleObjectsUseCaseProvider;
    this.navigatorProvider = navigatorProvider;
    this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  /**
   * Builds a new presenter on every call; only the providers decide whether the collaborators
   * inside are shared.
   */
  @Override
  public MultipleObjectsDetectorPresenter get() {
    return newInstance(checkCameraPermissionUseCaseProvider.get(), detectSaveMultipleObjectsUseCaseProvider.get(), navigatorProvider.get(), backgroundTaskSchedulerProvider.get(), uiSchedulerProvider.get());
  }

  public static MultipleObjectsDetectorPresenter_Factory create(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<DetectSaveMultipleObjectsUseCase> detectSaveMultipleObjectsUseCaseProvider,
      a_2<Navigator> navigatorProvider,
      a_2<m_2> backgroundTaskSchedulerProvider,
      a_2<m_2> uiSchedulerProvider) {
    return new MultipleObjectsDetectorPresenter_Factory(checkCameraPermissionUseCaseProvider, detectSaveMultipleObjectsUseCaseProvider, navigatorProvider, backgroundTaskSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * Both schedulers have type m_2 and are passed by position, so swapping backgroundTaskScheduler
   * and uiScheduler still compiles but gives each role the other scheduler.
   */
  public static MultipleObjectsDetectorPresenter newInstance(
      CheckCameraPermissionUseCase checkCameraPermissionUseCase,
      DetectSaveMultipleObjectsUseCase detectSaveMultipleObjectsUseCase, Navigator navigator,
      m_2 backgroundTaskScheduler, m_2 uiScheduler) {
    return new MultipleObjectsDetectorPresenter(checkCameraPermissionUseCase, detectSaveMultipleObjectsUseCase, navigator, backgroundTaskScheduler, uiScheduler);
  }
}
