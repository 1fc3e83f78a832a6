/*
 * Wires a TextDataScannerFragment's dependencies from a parent SDKUIComponent and a
 * NavigatorModule. The Builder collects both inputs and build checks them before calling the
 * constructor, which stores the parent and, through initialize, creates one memoized Navigator
 * provider. inject then gives the fragment a new camera-permission use case, the parent's generic
 * text recognizer, and a new presenter built from another permission use case plus the shared
 * Navigator.
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.generictext.BaseTextDataScannerFragment_MembersInjector;
import io.gallero.sdk.ui.view.generictext.TextDataScannerFragment;
import io.gallero.sdk.ui.view.generictext.TextDataScannerPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.internal.Preconditions;

public final class DaggerTextDataScannerComponent implements TextDataScannerComponent {
  /**
   * Assigned once in initialize and wrapped in DoubleCheck, so every presenter this component
   * builds receives the same Navigator instance.
   */
  private Provider<Navigator> providesNavigatorProvider;

  private final SDKUIComponent sDKUIComponent;

  private DaggerTextDataScannerComponent(NavigatorModule navigatorModuleParam,
      SDKUIComponent sDKUIComponentParam) {
    this.sDKUIComponent = sDKUIComponentParam;
    initialize(navigatorModuleParam, sDKUIComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new use case on every call, so the fragment and its presenter each hold a separate
   * instance. A null context from the parent throws NullPointerException with the given message.
   */
  private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
    return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
  }

  private TextDataScannerPresenter getTextDataScannerPresenter() {
    // providesNavigatorProvider must already be set; the constructor guarantees this by running
    // initialize before the component is returned from build.
    return new TextDataScannerPresenter(getCheckCameraPermissionUseCase(), providesNavigatorProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final NavigatorModule navigatorModuleParam,
      final SDKUIComponent sDKUIComponentParam) {
    // DoubleCheck.provider caches the first result, so NavigatorModule.providesNavigator runs at
    // most once for this component.
    this.providesNavigatorProvider = dagger.internal.DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModuleParam));
  }

  private TextDataScannerFragment injectTextDataScannerFragment(TextDataScannerFragment instance
      ) {
    // The fields are set in order: permission use case, recognizer, presenter. If a later step
    // throws, the earlier fields stay set on the fragment.
    BaseTextDataScannerFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, getCheckCameraPermissionUseCase());
    // A null recognizer from the parent stops injection here with NullPointerException, before any
    // presenter is created.
    BaseTextDataScannerFragment_MembersInjector.injectGenericTextRecognizer(instance, Preconditions.checkNotNull(sDKUIComponent.genericTextRecognizer(), "Cannot return null from a non-@Nullable component method"));
    BaseTextDataScannerFragment_MembersInjector.injectTextDataScannerPresenter(instance, getTextDataScannerPresenter());
    return instance;
  }

  @Override
  public void inject(TextDataScannerFragment textDataScannerFragment) {
    injectTextDataScannerFragment(textDataScannerFragment);
  }

  public static final class Builder {
    private NavigatorModule navigatorModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * There are no defaults. Both setters must have run, and each value is handed with its class
     * to Preconditions.checkBuilderRequirement before construction.
     */
    public TextDataScannerComponent build() {
      Preconditions.checkBuilderRequirement(navigatorModule, NavigatorModule.class);
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new DaggerTextDataScannerComponent(navigatorModule, sDKUIComponent);
    }

    public Builder navigatorModule(NavigatorModule navigatorModule) {
      // Null is rejected at the setter, so the failure appears where the bad value is passed
      // rather than later in build.
      this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }
  }
}
