/*
 * Injects a license plate scanner fragment with a camera permission check, a plate scanner from
 * the upstream component, and a presenter that takes a permission check and a navigator. The
 * Builder requires a NavigatorModule and an SDKUIComponent. The navigator provider is cached so it
 * returns one instance per component, while the use case and presenter are new on each injection.
 * Upstream reads are null-checked during injection, so a null result throws NullPointerException
 * with the shown message.
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.licenseplate.BaseLicensePlateScannerFragment_MembersInjector;
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerFragment;
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerPresenter;

import dagger.internal.Preconditions;

public final class DaggerLicensePlateScannerComponent implements LicensePlateScannerComponent {
  private Provider<Navigator> providesNavigatorProvider;

  private final SDKUIComponent sDKUIComponent;

  private DaggerLicensePlateScannerComponent(NavigatorModule navigatorModuleParam,
      SDKUIComponent sDKUIComponentParam) {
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
   * This presenter gets no schedulers, only the permission check and the navigator.
   */
  private LicensePlateScannerPresenter getLicensePlateScannerPresenter() {
    return new LicensePlateScannerPresenter(getCheckCameraPermissionUseCase(), providesNavigatorProvider.get());
  }

  private void initialize(final NavigatorModule navigatorModuleParam,
      final SDKUIComponent sDKUIComponentParam) {
    this.providesNavigatorProvider = dagger.internal.DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModuleParam));
  }

  /**
   * The fragment's permission check and the presenter's are separate objects created by two getter
   * calls.
   */
  private LicensePlateScannerFragment injectLicensePlateScannerFragment(LicensePlateScannerFragment instance) {
    BaseLicensePlateScannerFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, getCheckCameraPermissionUseCase());
    BaseLicensePlateScannerFragment_MembersInjector.injectLicensePlateScanner(instance, Preconditions.checkNotNull(sDKUIComponent.licensePlateScanner(), "Cannot return null from a non-@Nullable component method"));
    BaseLicensePlateScannerFragment_MembersInjector.injectLicensePlateScannerPresenter(instance, getLicensePlateScannerPresenter());
    return instance;
  }

  @Override
  public void inject(LicensePlateScannerFragment licensePlateScannerFragment) {
    injectLicensePlateScannerFragment(licensePlateScannerFragment);
  }

  public static final class Builder {
    private NavigatorModule navigatorModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * Throws IllegalStateException if navigatorModule or sDKUIComponent was not supplied.
     */
    public LicensePlateScannerComponent build() {
      Preconditions.checkBuilderRequirement(navigatorModule, NavigatorModule.class);
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new DaggerLicensePlateScannerComponent(navigatorModule, sDKUIComponent);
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
