/*
 * Wires a camera fragment with a camera permission check and a presenter. The presenter is built
 * from five use cases, a navigator and two schedulers, which come from an upstream SDKUIComponent
 * plus a NavigatorModule. The Builder demands both inputs before build(), and the constructor
 * stores the upstream component and creates the one cached navigator provider. Each inject call
 * then builds fresh use cases and a fresh presenter, while the navigator stays the same for the
 * life of this component. Every value read from the upstream component is null-checked at
 * injection time, so a null there surfaces as a NullPointerException carrying the shown message.
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.camera.CameraFragment;
import io.gallero.sdk.ui.view.camera.CameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.camera.CameraPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.FilterDocumentPageUseCase;
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase;
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase;

import dagger.internal.Preconditions;

public final class DaggerCameraComponent implements CameraComponent {
  /**
   * Assigned once in initialize and wrapped in DoubleCheck, so the first get() result is cached
   * and returned on every later call, including across separate inject calls.
   */
  private Provider<Navigator> providesNavigatorProvider;

  private final SDKUIComponent sDKUIComponent;

  private DaggerCameraComponent(NavigatorModule navigatorModuleParam, SDKUIComponent sDKUIComponentParam) {
    this.sDKUIComponent = sDKUIComponentParam;
    initialize(navigatorModuleParam, sDKUIComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new presenter per call. The arguments follow the CameraPresenter constructor:
   * permission check, save, filter, remove draft, finalize, navigator, background scheduler, then
   * UI scheduler. Each use case getter creates a new object, so only the navigator is shared
   * between calls.
   */
  private CameraPresenter getCameraPresenter() {
    return new CameraPresenter(getCheckCameraPermissionUseCase(), getSaveTakenPictureUseCase(), getFilterDocumentPageUseCase(), getRemoveDraftPageUseCase(), getFinalizePagesUseCase(), providesNavigatorProvider.get(), Preconditions.checkNotNull(sDKUIComponent.provideBackgroundTaskScheduler(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(sDKUIComponent.provideUiScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
    return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
  }

  private FilterDocumentPageUseCase getFilterDocumentPageUseCase() {
    return new FilterDocumentPageUseCase(Preconditions.checkNotNull(sDKUIComponent.pageProcessor(), "Cannot return null from a non-@Nullable component method"));
  }

  private FinalizePagesUseCase getFinalizePagesUseCase() {
    return new FinalizePagesUseCase(Preconditions.checkNotNull(sDKUIComponent.pageStorageProcessor(), "Cannot return null from a non-@Nullable component method"));
  }

  private RemoveDraftPageUseCase getRemoveDraftPageUseCase() {
    return new RemoveDraftPageUseCase(Preconditions.checkNotNull(sDKUIComponent.provideCleaner(), "Cannot return null from a non-@Nullable component method"));
  }

  private SaveTakenPictureUseCase getSaveTakenPictureUseCase() {
    return new SaveTakenPictureUseCase(Preconditions.checkNotNull(sDKUIComponent.draftPagesRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  private void initialize(final NavigatorModule navigatorModuleParam, final SDKUIComponent sDKUIComponentParam) {
    this.providesNavigatorProvider = dagger.internal.DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModuleParam));
  }

  /**
   * The permission getter runs once here and once more inside getCameraPresenter, so the fragment
   * and its presenter each hold their own CheckCameraPermissionUseCase instance.
   */
  private CameraFragment injectCameraFragment(CameraFragment instance) {
    CameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, getCheckCameraPermissionUseCase());
    CameraFragment_MembersInjector.injectCameraPresenter(instance, getCameraPresenter());
    return instance;
  }

  @Override
  public void inject(CameraFragment cameraFragment) {
    injectCameraFragment(cameraFragment);
  }

  public static final class Builder {
    private NavigatorModule navigatorModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * Throws IllegalStateException if either setter was never called. Calling build() again yields
     * a separate component with its own navigator cache but the same module and upstream
     * component.
     */
    public CameraComponent build() {
      Preconditions.checkBuilderRequirement(navigatorModule, NavigatorModule.class);
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new DaggerCameraComponent(navigatorModule, sDKUIComponent);
    }

    public Builder navigatorModule(NavigatorModule navigatorModule) {
      // A null argument throws NullPointerException here rather than later in build().
      this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }
  }
}
