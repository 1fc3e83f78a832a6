package io.gallero.sdk.ui.di.modules;

import android.app.Application;

import b9.a_2;

import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory;

import v5.b_2;

/**
 * Supplies a WorkflowScannersFactory built by a WorkflowModule. It needs an Application, obtained
 * through the held provider.
 */
public final class WorkflowModule_ProvideWorkflowScannersFactory$rtu_ui_bundle_releaseFactory implements a_2<WorkflowScannersFactory> {
  private final WorkflowModule module;

  /**
   * Only the provider is held, not the Application, so the Application is resolved when get runs
   * rather than when this factory is created.
   */
  private final a_2<Application> applicationProvider;

  public WorkflowModule_ProvideWorkflowScannersFactory$rtu_ui_bundle_releaseFactory(
      WorkflowModule module, a_2<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static WorkflowModule_ProvideWorkflowScannersFactory$rtu_ui_bundle_releaseFactory create(
      WorkflowModule module, a_2<Application> applicationProvider) {
    return new WorkflowModule_ProvideWorkflowScannersFactory$rtu_ui_bundle_releaseFactory(module, applicationProvider);
  }

  public static WorkflowScannersFactory provideWorkflowScannersFactory$rtu_ui_bundle_release(
      WorkflowModule module, Application application) {
    return b_2.c(module.provideWorkflowScannersFactory$rtu_ui_bundle_release(application), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WorkflowScannersFactory get() {
    // Resolves the Application first, then asks the module.
    return provideWorkflowScannersFactory$rtu_ui_bundle_release(module, applicationProvider.get());
  }
}
