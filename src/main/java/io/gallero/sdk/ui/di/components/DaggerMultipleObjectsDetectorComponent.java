/*
 * Wires MultipleObjectsDetectorFragment. The Builder takes a NavigatorModule and a parent
 * SDKUIComponent, and each inject call assembles a fresh permission use case, a presenter and a
 * detector reference for the fragment. The presenter is built from three things: a detect-and-save
 * use case that combines four parent services, the cached Navigator, and background and UI RxJava
 * schedulers taken from the parent. Only the Navigator is cached per component instance;
 * everything else is requested from the parent component at injection time.
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase;
import io.gallero.sdk.ui.view.multiple_objects.BaseMultipleObjectsDetectorFragment_MembersInjector;
import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsDetectorFragment;
import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsDetectorPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

public final class DaggerMultipleObjectsDetectorComponent implements MultipleObjectsDetectorComponent {
    /**
     * DoubleCheck in initialize makes this provider return the same Navigator for the whole
     * lifetime of the component.
     */
    private Provider<Navigator> providesNavigatorProvider;
    private final SDKUIComponent sDKUIComponent;

    private DaggerMultipleObjectsDetectorComponent(NavigatorModule navigatorModuleParam,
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
     * Pulls the page processor, page image storage, image processor and detector from the parent.
     * Each getter goes through checkNotNull, so a null from any of them fails injection with
     * NullPointerException before the use case is constructed.
     */
    private DetectSaveMultipleObjectsUseCase getDetectSaveMultipleObjectsUseCase() {
        return new DetectSaveMultipleObjectsUseCase(Preconditions.checkNotNull(sDKUIComponent.pageProcessor(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(sDKUIComponent.pageFileStorage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(sDKUIComponent.imageProcessor(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(sDKUIComponent.multipleObjectsDetector(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * The background scheduler is passed before the UI scheduler. Both have type Scheduler, so
     * swapping them would still compile. In DaggerSDKUIComponent both come from RXModule.
     */
    private MultipleObjectsDetectorPresenter getMultipleObjectsDetectorPresenter() {
        return new MultipleObjectsDetectorPresenter(getCheckCameraPermissionUseCase(), getDetectSaveMultipleObjectsUseCase(), providesNavigatorProvider.get(), Preconditions.checkNotNull(sDKUIComponent.provideBackgroundTaskScheduler(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(sDKUIComponent.provideUiScheduler(), "Cannot return null from a non-@Nullable component method"));
    }

    private void initialize(final NavigatorModule navigatorModuleParam, final SDKUIComponent sDKUIComponentParam) {
        this.providesNavigatorProvider = DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModuleParam));
    }

    @Override
    public void inject(MultipleObjectsDetectorFragment multipleObjectsDetectorFragment) {
        injectMultipleObjectsDetectorFragment(multipleObjectsDetectorFragment);
    }

    private MultipleObjectsDetectorFragment injectMultipleObjectsDetectorFragment(
            MultipleObjectsDetectorFragment multipleObjectsDetectorFragment) {
        BaseMultipleObjectsDetectorFragment_MembersInjector.injectCheckCameraPermissionUseCase(multipleObjectsDetectorFragment, getCheckCameraPermissionUseCase());
        BaseMultipleObjectsDetectorFragment_MembersInjector.injectPresenter(multipleObjectsDetectorFragment, getMultipleObjectsDetectorPresenter());
        // The detector is requested from the parent a second time here, apart from the one given
        // to the use case. They are one object only if the parent returns the same instance on
        // both calls.
        BaseMultipleObjectsDetectorFragment_MembersInjector.injectMultipleObjectsDetector(multipleObjectsDetectorFragment, Preconditions.checkNotNull(sDKUIComponent.multipleObjectsDetector(), "Cannot return null from a non-@Nullable component method"));
        return multipleObjectsDetectorFragment;
    }

    public static final class Builder {
        private NavigatorModule navigatorModule;

        private SDKUIComponent sDKUIComponent;

        private Builder() {
        }

        public MultipleObjectsDetectorComponent build() {
            // build throws IllegalStateException if either navigatorModule or sDKUIComponent was
            // not set. Unlike RXModule in DaggerSDKUIComponent, no default module is created here.
            Preconditions.checkBuilderRequirement(navigatorModule, NavigatorModule.class);
            Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
            return new DaggerMultipleObjectsDetectorComponent(navigatorModule, sDKUIComponent);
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
