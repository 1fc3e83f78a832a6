/*
 * Supplies a WorkflowCameraFragment with a permission check, a presenter and a workflow scanners
 * factory, drawing most objects from a parent SDKUIComponent and two modules. The Builder requires
 * NavigatorModule, WorkflowModule and SDKUIComponent. The constructor stores the parent, and
 * initialize builds three providers. Navigator and WorkflowScannersFactory are memoized, so the
 * fragment, the detection use case inside each presenter, and callers of
 * provideWorkflowScannersFactory all share one scanners factory. Every use case is constructed
 * anew on each request.
 */
package io.gallero.sdk.ui.di.components;

import android.app.Application;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.di.modules.WorkflowModule;
import io.gallero.sdk.ui.di.modules.WorkflowModule_ProvideWorkflowScannersFactory$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase;
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase;
import io.gallero.sdk.ui.view.interactor.SaveCameraFrameUseCase;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase;
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase;
import io.gallero.sdk.ui.view.workflow.WorkflowCameraFragment;
import io.gallero.sdk.ui.view.workflow.WorkflowCameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.workflow.WorkflowCameraPresenter;

import dagger.internal.Preconditions;

public final class DaggerWorkflowCameraComponent implements WorkflowCameraComponent {
  /**
   * Adapter over the parent's provideApplication with no caching. It is read only when the
   * memoized scanners factory is first created.
   */
  private Provider<Application> provideApplicationProvider;

  /**
   * Memoized with DoubleCheck. The first get resolves the Application and asks WorkflowModule for
   * the factory, and every later call returns that same object.
   */
  private Provider<WorkflowScannersFactory> provideWorkflowScannersFactory$rtu_ui_bundle_releaseProvider;

  private Provider<Navigator> providesNavigatorProvider;

  /**
   * The parent is queried each time a use case or the presenter is built. Any null it returns is
   * turned into a NullPointerException by checkNotNull.
   */
  private final SDKUIComponent sDKUIComponent;

  private DaggerWorkflowCameraComponent(NavigatorModule navigatorModuleParam,
      WorkflowModule workflowModuleParam, SDKUIComponent sDKUIComponentParam) {
    this.sDKUIComponent = sDKUIComponentParam;
    initialize(navigatorModuleParam, workflowModuleParam, sDKUIComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
    return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
  }

  private FinalizePagesUseCase getFinalizePagesUseCase() {
    return new FinalizePagesUseCase(Preconditions.checkNotNull(sDKUIComponent.pageStorageProcessor(), "Cannot return null from a non-@Nullable component method"));
  }

  private RemoveDraftPageUseCase getRemoveDraftPageUseCase() {
    return new RemoveDraftPageUseCase(Preconditions.checkNotNull(sDKUIComponent.provideCleaner(), "Cannot return null from a non-@Nullable component method"));
  }

  private SaveCameraFrameUseCase getSaveCameraFrameUseCase() {
    return new SaveCameraFrameUseCase(Preconditions.checkNotNull(sDKUIComponent.draftPagesRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  private SaveTakenPictureUseCase getSaveTakenPictureUseCase() {
    // Draws on the same draftPagesRepository method as SaveCameraFrameUseCase. Whether both use
    // cases get one repository object depends on what the parent returns.
    return new SaveTakenPictureUseCase(Preconditions.checkNotNull(sDKUIComponent.draftPagesRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  private WorkflowCameraPresenter getWorkflowCameraPresenter() {
    // Each call builds six new use cases. Only the navigator, and the scanners factory reached
    // through the detection use case, are shared instances. The two schedulers come straight from
    // the parent, each with a null check.
    return new WorkflowCameraPresenter(getCheckCameraPermissionUseCase(), getSaveTakenPictureUseCase(), getSaveCameraFrameUseCase(), getWorkflowDetectionUseCase(), getRemoveDraftPageUseCase(), getFinalizePagesUseCase(), providesNavigatorProvider.get(), Preconditions.checkNotNull(sDKUIComponent.provideBackgroundTaskScheduler(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(sDKUIComponent.provideUiScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  private WorkflowDetectionUseCase getWorkflowDetectionUseCase() {
    // Reads the memoized provider, so the detection use case and the fragment's scanners factory
    // field refer to the same object.
    return new WorkflowDetectionUseCase(provideWorkflowScannersFactory$rtu_ui_bundle_releaseProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final NavigatorModule navigatorModuleParam,
      final WorkflowModule workflowModuleParam, final SDKUIComponent sDKUIComponentParam) {
    // This must be assigned before the next line, because the scanners factory captures this
    // field's current value when it is created there.
    this.provideApplicationProvider = new ApplicationProvider(sDKUIComponentParam);
    // The WorkflowModule call is deferred until the first get, which happens during injection or
    // through provideWorkflowScannersFactory.
    this.provideWorkflowScannersFactory$rtu_ui_bundle_releaseProvider = dagger.internal.DoubleCheck.provider(WorkflowModule_ProvideWorkflowScannersFactory$rtu_ui_bundle_releaseFactory.create(workflowModuleParam, provideApplicationProvider));
    this.providesNavigatorProvider = dagger.internal.DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModuleParam));
  }

  private WorkflowCameraFragment injectWorkflowCameraFragment(WorkflowCameraFragment instance) {
    WorkflowCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, getCheckCameraPermissionUseCase());
    WorkflowCameraFragment_MembersInjector.injectWorkflowCameraPresenter(instance, getWorkflowCameraPresenter());
    // Same instance as the one held by the presenter's detection use case, because the provider
    // caches its first result.
    WorkflowCameraFragment_MembersInjector.injectWorkflowScannersFactory(instance, provideWorkflowScannersFactory$rtu_ui_bundle_releaseProvider.get());
    return instance;
  }

  @Override
  public void inject(WorkflowCameraFragment workflowCameraFragment) {
    injectWorkflowCameraFragment(workflowCameraFragment);
  }

  @Override
  public WorkflowScannersFactory provideWorkflowScannersFactory() {
    // Whichever call comes first, this one or an injection, triggers creation of the shared
    // factory. Later calls return the cached object.
    return provideWorkflowScannersFactory$rtu_ui_bundle_releaseProvider.get();
  }

  private static class ApplicationProvider implements Provider<Application> {
    private final SDKUIComponent component;

    ApplicationProvider(SDKUIComponent component) {
      this.component = component;
    }

    @Override
    public Application get() {
      // Runs only when the scanners factory is first built, so a null Application surfaces at that
      // moment and not when the component is constructed.
      return Preconditions.checkNotNull(component.provideApplication(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private NavigatorModule navigatorModule;

    private WorkflowModule workflowModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * All three inputs are required. Each is handed with its class to Preconditions.checkBuilderRequirement before the component
     * is built.
     */
    public WorkflowCameraComponent build() {
      Preconditions.checkBuilderRequirement(navigatorModule, NavigatorModule.class);
      Preconditions.checkBuilderRequirement(workflowModule, WorkflowModule.class);
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new DaggerWorkflowCameraComponent(navigatorModule, workflowModule, sDKUIComponent);
    }

    public Builder navigatorModule(NavigatorModule navigatorModule) {
      // Null is rejected here, at the setter, before build's requirement check is reached.
      this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }

    public Builder workflowModule(WorkflowModule workflowModule) {
      this.workflowModule = Preconditions.checkNotNull(workflowModule);
      return this;
    }
  }
}
