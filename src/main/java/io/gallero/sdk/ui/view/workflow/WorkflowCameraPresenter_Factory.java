/*
 * Creates WorkflowCameraPresenter instances from nine dependencies: six use cases (camera
 * permission, saving taken pictures, saving camera frames, workflow detection, removing draft
 * pages and finalizing pages), a Navigator and two RxJava Schedulers. The constructor only stores
 * the providers, and nothing is resolved until get asks each of them for a value and forwards all
 * nine to newInstance. create and newInstance offer static routes to those same two steps, so the
 * factory can be built from providers, or bypassed when the caller already holds the objects.
 */
package io.gallero.sdk.ui.view.workflow;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase;
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase;
import io.gallero.sdk.ui.view.interactor.SaveCameraFrameUseCase;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase;
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase;

import javax.inject.Provider;

import io.reactivex.Scheduler;

public final class WorkflowCameraPresenter_Factory implements Provider<WorkflowCameraPresenter> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider;

  private final Provider<SaveCameraFrameUseCase> saveCameraFrameUseCaseProvider;

  private final Provider<WorkflowDetectionUseCase> workflowDetectionUseCaseProvider;

  private final Provider<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider;

  private final Provider<FinalizePagesUseCase> finalizePagesUseCaseProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * Both schedulers share the type Provider<Scheduler>, so only their position tells them apart;
   * the background one comes before the UI one in every parameter list here.
   */
  private final Provider<Scheduler> backgroundTaskSchedulerProvider;

  /**
   * Passing the same provider for both schedulers would still compile but would send background
   * and UI work to one scheduler.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  /**
   * Only stores the providers; building the factory resolves no dependency.
   */
  public WorkflowCameraPresenter_Factory(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider,
      Provider<SaveCameraFrameUseCase> saveCameraFrameUseCaseProvider,
      Provider<WorkflowDetectionUseCase> workflowDetectionUseCaseProvider,
      Provider<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider,
      Provider<FinalizePagesUseCase> finalizePagesUseCaseProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.saveTakenPictureUseCaseProvider = saveTakenPictureUseCaseProvider;
    this.saveCameraFrameUseCaseProvider = saveCameraFrameUseCaseProvider;
    this.workflowDetectionUseCaseProvider = workflowDetectionUseCaseProvider;
    this.removeDraftPageUseCaseProvider = removeDraftPageUseCaseProvider;
    this.finalizePagesUseCaseProvider = finalizePagesUseCaseProvider;
    this.navigatorProvider = navigatorProvider;
    this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public WorkflowCameraPresenter get() {
    // Resolves all nine providers in declaration order on each call, so every get builds a new
    // presenter, whose dependencies are only as fresh as their providers make them.
    return newInstance(checkCameraPermissionUseCaseProvider.get(), saveTakenPictureUseCaseProvider.get(), saveCameraFrameUseCaseProvider.get(), workflowDetectionUseCaseProvider.get(), removeDraftPageUseCaseProvider.get(), finalizePagesUseCaseProvider.get(), navigatorProvider.get(), backgroundTaskSchedulerProvider.get(), uiSchedulerProvider.get());
  }

  public static WorkflowCameraPresenter_Factory create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider,
      Provider<SaveCameraFrameUseCase> saveCameraFrameUseCaseProvider,
      Provider<WorkflowDetectionUseCase> workflowDetectionUseCaseProvider,
      Provider<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider,
      Provider<FinalizePagesUseCase> finalizePagesUseCaseProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new WorkflowCameraPresenter_Factory(checkCameraPermissionUseCaseProvider, saveTakenPictureUseCaseProvider, saveCameraFrameUseCaseProvider, workflowDetectionUseCaseProvider, removeDraftPageUseCaseProvider, finalizePagesUseCaseProvider, navigatorProvider, backgroundTaskSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * Plain constructor call; the scheduler arguments are positional, so callers must pass the
   * background scheduler before the UI scheduler.
   */
  public static WorkflowCameraPresenter newInstance(
      CheckCameraPermissionUseCase checkCameraPermissionUseCase,
      SaveTakenPictureUseCase saveTakenPictureUseCase,
      SaveCameraFrameUseCase saveCameraFrameUseCase,
      WorkflowDetectionUseCase workflowDetectionUseCase,
      RemoveDraftPageUseCase removeDraftPageUseCase,
      FinalizePagesUseCase finalizePagesUseCase,
      Navigator navigator,
      Scheduler backgroundTaskScheduler,
      Scheduler uiScheduler) {
    return new WorkflowCameraPresenter(checkCameraPermissionUseCase, saveTakenPictureUseCase, saveCameraFrameUseCase, workflowDetectionUseCase, removeDraftPageUseCase, finalizePagesUseCase, navigator, backgroundTaskScheduler, uiScheduler);
  }
}
