/*
 * As a Dagger MembersInjector, fills three fields of an already created WorkflowCameraFragment: a
 * camera permission use case, the presenter and the scanners factory. injectMembers resolves each
 * provider once per call and writes the results straight into the fragment through the static
 * inject methods, which other code can also call one field at a time. Because the fields are
 * assigned after construction rather than passed to a constructor, they stay unset until
 * injectMembers runs, so the fragment must not read them before then.
 */
package io.gallero.sdk.ui.view.workflow;

import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class WorkflowCameraFragment_MembersInjector implements MembersInjector<WorkflowCameraFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<WorkflowCameraPresenter> workflowCameraPresenterProvider;

  private final Provider<WorkflowScannersFactory> workflowScannersFactoryProvider;

  public WorkflowCameraFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<WorkflowCameraPresenter> workflowCameraPresenterProvider,
      Provider<WorkflowScannersFactory> workflowScannersFactoryProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.workflowCameraPresenterProvider = workflowCameraPresenterProvider;
    this.workflowScannersFactoryProvider = workflowScannersFactoryProvider;
  }

  @Override
  public void injectMembers(WorkflowCameraFragment instance) {
    // Providers are resolved anew on every injectMembers call, and fields are set in the order
    // permission check, presenter, scanners factory.
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectWorkflowCameraPresenter(instance, workflowCameraPresenterProvider.get());
    injectWorkflowScannersFactory(instance, workflowScannersFactoryProvider.get());
  }

  public static MembersInjector<WorkflowCameraFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<WorkflowCameraPresenter> workflowCameraPresenterProvider,
      Provider<WorkflowScannersFactory> workflowScannersFactoryProvider) {
    return new WorkflowCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, workflowCameraPresenterProvider, workflowScannersFactoryProvider);
  }

  /**
   * Writes the field directly, so the field must be visible from this package rather than private.
   */
  public static void injectCheckCameraPermissionUseCase(WorkflowCameraFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectWorkflowCameraPresenter(WorkflowCameraFragment instance,
      WorkflowCameraPresenter workflowCameraPresenter) {
    instance.workflowCameraPresenter = workflowCameraPresenter;
  }

  public static void injectWorkflowScannersFactory(WorkflowCameraFragment instance,
      WorkflowScannersFactory workflowScannersFactory) {
    instance.workflowScannersFactory = workflowScannersFactory;
  }
}
