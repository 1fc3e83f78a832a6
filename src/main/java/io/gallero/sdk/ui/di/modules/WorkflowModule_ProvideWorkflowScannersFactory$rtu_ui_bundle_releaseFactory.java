/*
 * Produces a WorkflowScannersFactory from WorkflowModule and an Application supplied through a
 * Provider. get first resolves the Application, then calls the static method, which passes it to
 * the module and rejects a null result. DaggerWorkflowCameraComponent wraps this factory in
 * DoubleCheck, so there the module runs only once.
 */
package io.gallero.sdk.ui.di.modules;

import android.app.Application;

import javax.inject.Provider;

import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory;

import dagger.internal.Preconditions;

public final class WorkflowModule_ProvideWorkflowScannersFactory$rtu_ui_bundle_releaseFactory implements Provider<WorkflowScannersFactory> {
  private final WorkflowModule module;

  /**
   * Resolved on each get rather than at construction, so the Application source is consulted only
   * when a scanners factory is actually requested.
   */
  private final Provider<Application> applicationProvider;

  public WorkflowModule_ProvideWorkflowScannersFactory$rtu_ui_bundle_releaseFactory(
      WorkflowModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static WorkflowModule_ProvideWorkflowScannersFactory$rtu_ui_bundle_releaseFactory create(
      WorkflowModule module, Provider<Application> applicationProvider) {
    return new WorkflowModule_ProvideWorkflowScannersFactory$rtu_ui_bundle_releaseFactory(module, applicationProvider);
  }

  public static WorkflowScannersFactory provideWorkflowScannersFactory$rtu_ui_bundle_release(
      WorkflowModule module, Application application) {
    return Preconditions.checkNotNull(module.provideWorkflowScannersFactory$rtu_ui_bundle_release(application), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WorkflowScannersFactory get() {
    // applicationProvider.get runs before the module call, so an exception from it, such as a null
    // Application rejected upstream, stops the module from being invoked.
    return provideWorkflowScannersFactory$rtu_ui_bundle_release(module, applicationProvider.get());
  }
}
