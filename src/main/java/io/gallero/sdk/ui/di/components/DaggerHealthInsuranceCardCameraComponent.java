/*
 * Injects a health insurance card camera fragment with a camera permission check, a card scanner
 * read from the upstream component, and a presenter. The presenter is built from a permission
 * check, the navigator and the background scheduler. The Builder requires a NavigatorModule and an
 * SDKUIComponent, and the constructor keeps the upstream component for later reads and sets up a
 * cached navigator provider. Each injection creates new use case and presenter objects, while the
 * navigator is reused for the life of this component.
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.hic.BaseHealthInsuranceCardCameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraFragment;
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.internal.Preconditions;

public final class DaggerHealthInsuranceCardCameraComponent implements HealthInsuranceCardCameraComponent {
  private Provider<Navigator> providesNavigatorProvider;

  private final SDKUIComponent sDKUIComponent;

  private DaggerHealthInsuranceCardCameraComponent(NavigatorModule navigatorModuleParam, SDKUIComponent sDKUIComponentParam) {
    this.sDKUIComponent = sDKUIComponentParam;
    initialize(navigatorModuleParam, sDKUIComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
    return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Only the background scheduler is passed to this presenter; no UI scheduler is read from the
   * upstream component here.
   */
  private HealthInsuranceCardCameraPresenter getHealthInsuranceCardCameraPresenter() {
    return new HealthInsuranceCardCameraPresenter(getCheckCameraPermissionUseCase(), providesNavigatorProvider.get(), Preconditions.checkNotNull(sDKUIComponent.provideBackgroundTaskScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  private void initialize(final NavigatorModule navigatorModuleParam,
      final SDKUIComponent sDKUIComponentParam) {
    this.providesNavigatorProvider = dagger.internal.DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModuleParam));
  }

  /**
   * The fragment and its presenter receive two distinct CheckCameraPermissionUseCase objects,
   * since each call to the getter constructs a new one. The scanner is null-checked on every
   * injection, so a null from ehicScanner() fails here with NullPointerException.
   */
  private HealthInsuranceCardCameraFragment injectHealthInsuranceCardCameraFragment(HealthInsuranceCardCameraFragment instance) {
    BaseHealthInsuranceCardCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, getCheckCameraPermissionUseCase());
    BaseHealthInsuranceCardCameraFragment_MembersInjector.injectHealthInsuranceCardScanner(instance, Preconditions.checkNotNull(sDKUIComponent.ehicScanner(), "Cannot return null from a non-@Nullable component method"));
    BaseHealthInsuranceCardCameraFragment_MembersInjector.injectHealthInsuranceCardCameraPresenter(instance, getHealthInsuranceCardCameraPresenter());
    return instance;
  }

  @Override
  public void inject(HealthInsuranceCardCameraFragment healthInsuranceCardCameraFragment) {
    injectHealthInsuranceCardCameraFragment(healthInsuranceCardCameraFragment);
  }

  public static final class Builder {
    private NavigatorModule navigatorModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * Throws IllegalStateException naming the missing type if a setter was skipped.
     */
    public HealthInsuranceCardCameraComponent build() {
      Preconditions.checkBuilderRequirement(navigatorModule, NavigatorModule.class);
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new DaggerHealthInsuranceCardCameraComponent(navigatorModule, sDKUIComponent);
    }

    public Builder navigatorModule(NavigatorModule navigatorModule) {
      // Null is rejected immediately with NullPointerException.
      this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }
  }
}
