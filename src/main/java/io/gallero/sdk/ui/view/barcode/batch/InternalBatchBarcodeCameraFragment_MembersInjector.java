/*
 * Fills the dependency fields of an InternalBatchBarcodeCameraFragment through Dagger's
 * MembersInjector contract. injectMembers reads one value from each of three providers. The
 * permission use case and the camera presenter go to BaseBarcodeCameraFragment_MembersInjector.
 * The batch list presenter goes to this class's own static setter, which
 * BatchBarcodeCameraFragment_MembersInjector also calls for its fragment type.
 */
package io.gallero.sdk.ui.view.barcode.batch;

import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class InternalBatchBarcodeCameraFragment_MembersInjector implements MembersInjector<InternalBatchBarcodeCameraFragment> {
    private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    private final Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider;

    private final Provider<BatchBarcodeListPresenter> batchBarcodeListPresenterProvider;

    /**
     * Only stores the providers; nothing is requested from them until injectMembers runs.
     */
    public InternalBatchBarcodeCameraFragment_MembersInjector(Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider, Provider<BatchBarcodeListPresenter> batchBarcodeListPresenterProvider) {
        this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
        this.barcodeCameraPresenterProvider = barcodeCameraPresenterProvider;
        this.batchBarcodeListPresenterProvider = batchBarcodeListPresenterProvider;
    }

    public static MembersInjector<InternalBatchBarcodeCameraFragment> create(Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider, Provider<BatchBarcodeListPresenter> batchBarcodeListPresenterProvider) {
        return new InternalBatchBarcodeCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, barcodeCameraPresenterProvider, batchBarcodeListPresenterProvider);
    }

    @Override
    public void injectMembers(InternalBatchBarcodeCameraFragment instance) {
        io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
        io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment_MembersInjector.injectBarcodeCameraPresenter(instance, barcodeCameraPresenterProvider.get());
        // The batch list presenter is written after the two base fields, in the same order the
        // batch fragment's injector uses.
        injectBatchBarcodeListPresenter(instance, batchBarcodeListPresenterProvider.get());
    }

    /**
     * Writes the field directly, so batchBarcodeListPresenter must stay visible from this package;
     * making it private would break both injectors that call this setter. A null argument is
     * stored as given.
     */
    public static void injectBatchBarcodeListPresenter(InternalBatchBarcodeCameraFragment instance,
            BatchBarcodeListPresenter batchBarcodeListPresenter) {
        instance.batchBarcodeListPresenter = batchBarcodeListPresenter;
    }
}
