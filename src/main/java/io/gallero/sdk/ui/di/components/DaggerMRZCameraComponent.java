/*
 * Builds the objects that MRZCameraFragment needs. A Builder collects a NavigatorModule, an
 * MrzModule and a parent SDKUIComponent, and the constructor turns the two modules into caching
 * providers. Each inject call then gives the fragment a camera permission use case, an MRZ camera
 * presenter and an MRZ scanner. The Context and the scanner are asked of the parent component at
 * injection time, while the Navigator and the MrzScanningSession are created once per component
 * instance and reused.
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.MrzModule;
import io.gallero.sdk.ui.di.modules.MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.mrz.BaseMRZCameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.mrz.MRZCameraFragment;
import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter;
import io.gallero.sdk.ui.view.mrz.MrzScanningSession;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

public final class DaggerMRZCameraComponent implements MRZCameraComponent {
    /**
     * The parent component is queried on every injection. Its getters must not return null, or
     * checkNotNull throws NullPointerException with the message shown.
     */
    private final SDKUIComponent sDKUIComponent;

    /**
     * initialize wraps this provider in DoubleCheck, so the module factory runs at most once per
     * component and later get() calls return that same Navigator. The session provider below works
     * the same way.
     */
    private Provider<Navigator> providesNavigatorProvider;

    private Provider<MrzScanningSession> provideMrzScanningSession$rtu_ui_bundle_releaseProvider;

    private DaggerMRZCameraComponent(NavigatorModule navigatorModuleParam, MrzModule mrzModuleParam,
                                     SDKUIComponent sDKUIComponentParam) {
        this.sDKUIComponent = sDKUIComponentParam;
        initialize(navigatorModuleParam, mrzModuleParam, sDKUIComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A new instance is made on each call, so the fragment and its presenter each receive their
     * own CheckCameraPermissionUseCase rather than a shared one.
     */
    private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
        return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * The presenter is new on each call, but its Navigator and MrzScanningSession come from the
     * cached providers, so every presenter built by this component shares them.
     */
    private MRZCameraPresenter getMRZCameraPresenter() {
        return new MRZCameraPresenter(getCheckCameraPermissionUseCase(), providesNavigatorProvider.get(), provideMrzScanningSession$rtu_ui_bundle_releaseProvider.get());
    }

    private void initialize(final NavigatorModule navigatorModuleParam, final MrzModule mrzModuleParam,
                            final SDKUIComponent sDKUIComponentParam) {
        this.providesNavigatorProvider = DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModuleParam));
        this.provideMrzScanningSession$rtu_ui_bundle_releaseProvider = DoubleCheck.provider(MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory.create(mrzModuleParam));
    }

    @Override
    public void inject(MRZCameraFragment mrzCameraFragment) {
        injectMRZCameraFragment(mrzCameraFragment);
    }

    private MRZCameraFragment injectMRZCameraFragment(MRZCameraFragment mrzCameraFragment) {
        BaseMRZCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(mrzCameraFragment, getCheckCameraPermissionUseCase());
        BaseMRZCameraFragment_MembersInjector.injectMrzCameraPresenter(mrzCameraFragment, getMRZCameraPresenter());
        BaseMRZCameraFragment_MembersInjector.injectMrzScanner(mrzCameraFragment, Preconditions.checkNotNull(sDKUIComponent.mrzScanner(), "Cannot return null from a non-@Nullable component method"));
        return mrzCameraFragment;
    }

    public static final class Builder {
        private MrzModule mrzModule;

        private NavigatorModule navigatorModule;

        private SDKUIComponent sDKUIComponent;

        private Builder() {
        }

        public MRZCameraComponent build() {
            // All three inputs are required: build throws IllegalStateException naming the missing
            // class if a setter was never called, and the setters themselves reject null.
            Preconditions.checkBuilderRequirement(navigatorModule, NavigatorModule.class);
            Preconditions.checkBuilderRequirement(mrzModule, MrzModule.class);
            Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
            return new DaggerMRZCameraComponent(navigatorModule, mrzModule, sDKUIComponent);
        }

        public Builder mrzModule(MrzModule mrzModule) {
            this.mrzModule = Preconditions.checkNotNull(mrzModule);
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
