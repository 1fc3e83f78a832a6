/*
 * Creates WorkflowDetectionUseCase objects from a WorkflowScannersFactory, which is fetched from
 * the stored provider on every get call rather than when this factory is constructed.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory;

public final class WorkflowDetectionUseCase_Factory implements Provider<WorkflowDetectionUseCase> {
  private final Provider<WorkflowScannersFactory> workflowScannersFactoryProvider;

  public WorkflowDetectionUseCase_Factory(
      Provider<WorkflowScannersFactory> workflowScannersFactoryProvider) {
    this.workflowScannersFactoryProvider = workflowScannersFactoryProvider;
  }

  @Override
  public WorkflowDetectionUseCase get() {
    return newInstance(workflowScannersFactoryProvider.get());
  }

  public static WorkflowDetectionUseCase_Factory create(
      Provider<WorkflowScannersFactory> workflowScannersFactoryProvider) {
    return new WorkflowDetectionUseCase_Factory(workflowScannersFactoryProvider);
  }

  /**
   * Takes the WorkflowScannersFactory ready-made and calls the use case's constructor. get routes
   * through here, so this is the only place the use case is constructed.
   */
  public static WorkflowDetectionUseCase newInstance(
      WorkflowScannersFactory workflowScannersFactory) {
    return new WorkflowDetectionUseCase(workflowScannersFactory);
  }
}
