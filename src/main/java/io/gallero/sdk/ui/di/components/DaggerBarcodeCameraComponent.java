/*
 * Builds the object graph for BarcodeCameraFragment. The Builder collects a NavigatorModule, a
 * BarcodeModule and an SDKUIComponent, the constructor turns the two modules into cached
 * providers, and inject() fills the fragment's permission use case and camera presenter. The
 * scanning session and navigator are created once per component through DoubleCheck and shared by
 * every presenter it builds. Use cases are constructed fresh on each request from SDKUIComponent
 * accessors that are checked for null.
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.BarcodeModule;
import io.gallero.sdk.ui.di.modules.BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraFragment;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;
import io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase;

import dagger.internal.Preconditions;

public final class DaggerBarcodeCameraComponent implements BarcodeCameraComponent {
    /**
     * initialize() wraps this in DoubleCheck, so the first get() runs the BarcodeModule factory
     * and later calls return that same session for the life of this component.
     */
    private Provider<BarcodeScanningSession> provideBarcodeScanningSession$rtu_ui_bundle_releaseProvider;
    private Provider<Navigator> providesNavigatorProvider;
    /**
     * Kept beyond construction because the use-case getters read context, file storage and image
     * IO from it on every call rather than caching them.
     */
    private final SDKUIComponent sDKUIComponent;

    public static final class Builder {
        private BarcodeModule barcodeModule;
        private NavigatorModule navigatorModule;
        private SDKUIComponent sDKUIComponent;

        private Builder() {
        }

        /**
         * All three of navigatorModule, barcodeModule and sDKUIComponent are handed to Preconditions.checkBuilderRequirement with
         * their class before construction. This is the only path to the private constructor.
         */
        public BarcodeCameraComponent build() {
            Preconditions.checkBuilderRequirement(this.navigatorModule, NavigatorModule.class);
            Preconditions.checkBuilderRequirement(this.barcodeModule, BarcodeModule.class);
            Preconditions.checkBuilderRequirement(this.sDKUIComponent, SDKUIComponent.class);
            return new DaggerBarcodeCameraComponent(this.navigatorModule, this.barcodeModule, this.sDKUIComponent);
        }

        public Builder navigatorModule(NavigatorModule navigatorModule) {
            // Null is rejected here, so build() can only fail its requirement check when a setter
            // was never called.
            this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
            return this;
        }

        public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
            this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
            return this;
        }

        public Builder barcodeModule(BarcodeModule barcodeModule) {
            this.barcodeModule = Preconditions.checkNotNull(barcodeModule);
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private DaggerBarcodeCameraComponent(NavigatorModule navigatorModule, BarcodeModule barcodeModule, SDKUIComponent sDKUIComponent) {
        this.sDKUIComponent = sDKUIComponent;
        // initialize() must run before any inject() call, since the provider fields it sets are
        // null until then and getBarcodeCameraPresenter() dereferences them.
        initialize(navigatorModule, barcodeModule, sDKUIComponent);
    }

    private void initialize(NavigatorModule navigatorModule, BarcodeModule barcodeModule, SDKUIComponent sDKUIComponent) {
        this.provideBarcodeScanningSession$rtu_ui_bundle_releaseProvider = dagger.internal.DoubleCheck.provider(BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory.create(barcodeModule));
        this.providesNavigatorProvider = dagger.internal.DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModule));
    }

    @Override
    public void inject(BarcodeCameraFragment barcodeCameraFragment) {
        injectBarcodeCameraFragment(barcodeCameraFragment);
    }

    /**
     * The fragment receives a CheckCameraPermissionUseCase from its own call, and the presenter
     * built next constructs another. One injection therefore yields two separate permission use
     * cases that share only the context.
     */
    private BarcodeCameraFragment injectBarcodeCameraFragment(BarcodeCameraFragment barcodeCameraFragment) {
        BaseBarcodeCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(barcodeCameraFragment, getCheckCameraPermissionUseCase());
        BaseBarcodeCameraFragment_MembersInjector.injectBarcodeCameraPresenter(barcodeCameraFragment, getBarcodeCameraPresenter());
        return barcodeCameraFragment;
    }

    private BarcodeCameraPresenter getBarcodeCameraPresenter() {
        // Session and navigator come from the cached providers, so two presenters built by the
        // same component see the same instances, while the three use cases are new each time.
        return new BarcodeCameraPresenter(getCheckCameraPermissionUseCase(), getSaveBarcodeTakenPictureUseCase(), getSaveBarcodePreviewFrameUseCase(), this.provideBarcodeScanningSession$rtu_ui_bundle_releaseProvider.get(), this.providesNavigatorProvider.get());
    }

    private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
        return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(this.sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
    }

    private SaveBarcodeTakenPictureUseCase getSaveBarcodeTakenPictureUseCase() {
        // Both save use cases read the same two SDKUIComponent accessors. A null from either makes
        // checkNotNull throw with the non-@Nullable message before the use case is created.
        return new SaveBarcodeTakenPictureUseCase(Preconditions.checkNotNull(this.sDKUIComponent.barcodeFileStorage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.sDKUIComponent.imageFileIOProcessor(), "Cannot return null from a non-@Nullable component method"));
    }

    private SaveBarcodePreviewFrameUseCase getSaveBarcodePreviewFrameUseCase() {
        return new SaveBarcodePreviewFrameUseCase(Preconditions.checkNotNull(this.sDKUIComponent.barcodeFileStorage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.sDKUIComponent.imageFileIOProcessor(), "Cannot return null from a non-@Nullable component method"));
    }
}
