/*
 * Injects an ID card camera fragment with a permission check, a scanner from the upstream
 * component, a camera presenter and a field-list presenter. Besides the NavigatorModule and
 * SDKUIComponent it needs an IdCardModule, which supplies a scanning session. Both the navigator
 * and that session are cached with DoubleCheck. The two presenters built during one injection, and
 * those from any later injection through the same component, therefore share one session object
 * and one navigator. Use cases and presenters themselves are created anew on each call.
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.IdCardModule;
import io.gallero.sdk.ui.di.modules.IdCardModule_ProvideIdCardScanningSession$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.idcard.BaseIdCardCameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.idcard.IdCardCameraFragment;
import io.gallero.sdk.ui.view.idcard.IdCardCameraPresenter;
import io.gallero.sdk.ui.view.idcard.IdCardScanningSession;
import io.gallero.sdk.ui.view.idcard.interactor.SaveIdCardImagesUseCase;
import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.internal.Preconditions;

public final class DaggerIdCardCameraComponent implements IdCardCameraComponent {
  private Provider<Navigator> providesNavigatorProvider;

  /**
   * Cached session provider; it is the shared state that links the camera presenter and the
   * field-list presenter.
   */
  private Provider<IdCardScanningSession> provideIdCardScanningSession$rtu_ui_bundle_releaseProvider;

  private final SDKUIComponent sDKUIComponent;

  private DaggerIdCardCameraComponent(NavigatorModule navigatorModuleParam,
      IdCardModule idCardModuleParam, SDKUIComponent sDKUIComponentParam) {
    this.sDKUIComponent = sDKUIComponentParam;
    initialize(navigatorModuleParam, idCardModuleParam, sDKUIComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
    return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
  }

  private IdCardCameraPresenter getIdCardCameraPresenter() {
    // Takes a new permission check, the cached navigator and the cached session.
    return new IdCardCameraPresenter(getCheckCameraPermissionUseCase(), providesNavigatorProvider.get(), provideIdCardScanningSession$rtu_ui_bundle_releaseProvider.get());
  }

  /**
   * Takes the same navigator and session as getIdCardCameraPresenter, plus a new
   * SaveIdCardImagesUseCase built from the upstream file storage and image I/O processor.
   */
  private IdCardFieldListPresenter getIdCardFieldListPresenter() {
    return new IdCardFieldListPresenter(providesNavigatorProvider.get(), provideIdCardScanningSession$rtu_ui_bundle_releaseProvider.get(), getSaveIdCardImagesUseCase());
  }

  private SaveIdCardImagesUseCase getSaveIdCardImagesUseCase() {
    return new SaveIdCardImagesUseCase(Preconditions.checkNotNull(sDKUIComponent.idCardFileStorage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(sDKUIComponent.imageFileIOProcessor(), "Cannot return null from a non-@Nullable component method"));
  }

  private void initialize(final NavigatorModule navigatorModuleParam,
      final IdCardModule idCardModuleParam, final SDKUIComponent sDKUIComponentParam) {
    this.providesNavigatorProvider = dagger.internal.DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModuleParam));
    // DoubleCheck makes the first session returned by the module factory the one that every later
    // get() on this component returns.
    this.provideIdCardScanningSession$rtu_ui_bundle_releaseProvider = dagger.internal.DoubleCheck.provider(IdCardModule_ProvideIdCardScanningSession$rtu_ui_bundle_releaseFactory.create(idCardModuleParam));
  }

  /**
   * Four members are set in this order, with the presenters built last, after the scanner read.
   * Each presenter getter also makes its own permission check instance, separate from the
   * fragment's.
   */
  private IdCardCameraFragment injectIdCardCameraFragment(IdCardCameraFragment instance) {
    BaseIdCardCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, getCheckCameraPermissionUseCase());
    BaseIdCardCameraFragment_MembersInjector.injectIdCardScanner(instance, Preconditions.checkNotNull(sDKUIComponent.idCardScanner(), "Cannot return null from a non-@Nullable component method"));
    BaseIdCardCameraFragment_MembersInjector.injectIdCardCameraPresenter(instance, getIdCardCameraPresenter());
    BaseIdCardCameraFragment_MembersInjector.injectIdCardFieldListPresenter(instance, getIdCardFieldListPresenter());
    return instance;
  }

  @Override
  public void inject(IdCardCameraFragment idCardCameraFragment) {
    injectIdCardCameraFragment(idCardCameraFragment);
  }

  public static final class Builder {
    private NavigatorModule navigatorModule;

    private IdCardModule idCardModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * All three of navigatorModule, idCardModule and sDKUIComponent must be set, otherwise build()
     * throws IllegalStateException.
     */
    public IdCardCameraComponent build() {
      Preconditions.checkBuilderRequirement(navigatorModule, NavigatorModule.class);
      Preconditions.checkBuilderRequirement(idCardModule, IdCardModule.class);
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new DaggerIdCardCameraComponent(navigatorModule, idCardModule, sDKUIComponent);
    }

    public Builder idCardModule(IdCardModule idCardModule) {
      // Null is rejected immediately with NullPointerException.
      this.idCardModule = Preconditions.checkNotNull(idCardModule);
      return this;
    }

    public Builder navigatorModule(NavigatorModule navigatorModule) {
      this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }
  }
}
