/*
 * Wires BatchBarcodeCameraFragment. A Builder gathers a NavigatorModule, a BatchBarcodeModule and
 * an SDKUIComponent, initialize() turns the modules into three cached providers, and inject()
 * fills the fragment with a permission use case, a camera presenter and a batch list presenter.
 * The scanning session and navigator are held by DoubleCheck providers, so the camera presenter
 * and the list presenter built in one injection share the same session and navigator instances.
 * Use cases and presenters are rebuilt on every request, pulling their platform pieces from
 * SDKUIComponent and rejecting nulls.
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import app.barcode.scan.BarcodeItemProcessor;

import io.gallero.sdk.ui.di.modules.BatchBarcodeModule;
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;
import io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeCameraFragment;
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeListPresenter;
import io.gallero.sdk.ui.view.barcode.batch.InternalBatchBarcodeCameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase;

import dagger.internal.Preconditions;

public final class DaggerBatchBarcodeCameraComponent implements BatchBarcodeCameraComponent {
    /**
     * Both presenters read this provider, and DoubleCheck makes it return the first session
     * created from BatchBarcodeModule on every later get() of this component.
     */
    private Provider<BarcodeScanningSession> provideBarcodeScanningSession$rtu_ui_bundle_releaseProvider;
    /**
     * Only the batch list presenter uses this mapper provider. It is also cached per component, so
     * repeated injections share one BarcodeItemProcessor.
     */
    private Provider<BarcodeItemProcessor> provideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseProvider;
    private Provider<Navigator> providesNavigatorProvider;
    /**
     * Read on each use-case or list-presenter build for context, file storage, image IO and the
     * background task scheduler.
     */
    private final SDKUIComponent sDKUIComponent;

    public static final class Builder {
        private BatchBarcodeModule batchBarcodeModule;
        private NavigatorModule navigatorModule;
        private SDKUIComponent sDKUIComponent;

        private Builder() {
        }

        /**
         * Requires navigatorModule, batchBarcodeModule and sDKUIComponent. Each is handed to Preconditions.checkBuilderRequirement
         * with its class before construction, and only this method reaches the private
         * constructor.
         */
        public BatchBarcodeCameraComponent build() {
            Preconditions.checkBuilderRequirement(this.navigatorModule, NavigatorModule.class);
            Preconditions.checkBuilderRequirement(this.batchBarcodeModule, BatchBarcodeModule.class);
            Preconditions.checkBuilderRequirement(this.sDKUIComponent, SDKUIComponent.class);
            return new DaggerBatchBarcodeCameraComponent(this.navigatorModule, this.batchBarcodeModule, this.sDKUIComponent);
        }

        public Builder navigatorModule(NavigatorModule navigatorModule) {
            this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
            return this;
        }

        public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
            this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
            return this;
        }

        public Builder batchBarcodeModule(BatchBarcodeModule batchBarcodeModule) {
            // Null is rejected at once, so the requirement check in build() only fails when this
            // setter was skipped.
            this.batchBarcodeModule = Preconditions.checkNotNull(batchBarcodeModule);
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private DaggerBatchBarcodeCameraComponent(NavigatorModule navigatorModule, BatchBarcodeModule batchBarcodeModule, SDKUIComponent sDKUIComponent) {
        this.sDKUIComponent = sDKUIComponent;
        // Provider fields stay null until initialize() runs, so construction has to complete it
        // before inject() reads them.
        initialize(navigatorModule, batchBarcodeModule, sDKUIComponent);
    }

    private void initialize(NavigatorModule navigatorModule, BatchBarcodeModule batchBarcodeModule, SDKUIComponent sDKUIComponent) {
        this.provideBarcodeScanningSession$rtu_ui_bundle_releaseProvider = dagger.internal.DoubleCheck.provider(BatchBarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory.create(batchBarcodeModule));
        this.providesNavigatorProvider = dagger.internal.DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModule));
        // The mapper comes from the same BatchBarcodeModule instance as the session, so both are
        // configured by whichever module the Builder received.
        this.provideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseProvider = dagger.internal.DoubleCheck.provider(BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory.create(batchBarcodeModule));
    }

    @Override
    public void inject(BatchBarcodeCameraFragment batchBarcodeCameraFragment) {
        injectBatchBarcodeCameraFragment(batchBarcodeCameraFragment);
    }

    /**
     * Base fields are set through BaseBarcodeCameraFragment_MembersInjector, then the batch list
     * presenter through InternalBatchBarcodeCameraFragment_MembersInjector. Each step builds its
     * objects independently, so the fragment's permission use case and the one inside the camera
     * presenter are separate instances.
     */
    private BatchBarcodeCameraFragment injectBatchBarcodeCameraFragment(BatchBarcodeCameraFragment batchBarcodeCameraFragment) {
        BaseBarcodeCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(batchBarcodeCameraFragment, getCheckCameraPermissionUseCase());
        BaseBarcodeCameraFragment_MembersInjector.injectBarcodeCameraPresenter(batchBarcodeCameraFragment, getBarcodeCameraPresenter());
        InternalBatchBarcodeCameraFragment_MembersInjector.injectBatchBarcodeListPresenter(batchBarcodeCameraFragment, getBatchBarcodeListPresenter());
        return batchBarcodeCameraFragment;
    }

    private BarcodeCameraPresenter getBarcodeCameraPresenter() {
        return new BarcodeCameraPresenter(getCheckCameraPermissionUseCase(), getSaveBarcodeTakenPictureUseCase(), getSaveBarcodePreviewFrameUseCase(), this.provideBarcodeScanningSession$rtu_ui_bundle_releaseProvider.get(), this.providesNavigatorProvider.get());
    }

    private BatchBarcodeListPresenter getBatchBarcodeListPresenter() {
        // Navigator, mapper and session come from the cached providers, so this presenter holds
        // the same session and navigator as the camera presenter injected just before. The
        // scheduler is fetched fresh from SDKUIComponent and must not be null.
        return new BatchBarcodeListPresenter(this.providesNavigatorProvider.get(), this.provideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseProvider.get(), this.provideBarcodeScanningSession$rtu_ui_bundle_releaseProvider.get(), Preconditions.checkNotNull(this.sDKUIComponent.provideBackgroundTaskScheduler(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * A new use case is built on each call, once for the fragment and once inside
     * getBarcodeCameraPresenter().
     */
    private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
        // The context is fetched per call and passed to Preconditions.checkNotNull with a message marking the accessor
        // as non-@Nullable.
        return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(this.sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
    }

    private SaveBarcodeTakenPictureUseCase getSaveBarcodeTakenPictureUseCase() {
        // The taken-picture and preview-frame use cases are built from the same storage and image
        // IO accessors, and either one returning null makes checkNotNull throw before
        // construction.
        return new SaveBarcodeTakenPictureUseCase(Preconditions.checkNotNull(this.sDKUIComponent.barcodeFileStorage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.sDKUIComponent.imageFileIOProcessor(), "Cannot return null from a non-@Nullable component method"));
    }

    private SaveBarcodePreviewFrameUseCase getSaveBarcodePreviewFrameUseCase() {
        return new SaveBarcodePreviewFrameUseCase(Preconditions.checkNotNull(this.sDKUIComponent.barcodeFileStorage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.sDKUIComponent.imageFileIOProcessor(), "Cannot return null from a non-@Nullable component method"));
    }
}
