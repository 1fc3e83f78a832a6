package io.gallero.sdk.ui.view.barcode.batch;

import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import b9.a_2;
import u5.b_2;

/**
 * Fills the fields a BatchBarcodeCameraFragment inherits by calling the static setters of the
 * classes that declare them. The fragment type must stay assignable to both
 * InternalBatchBarcodeCameraFragment and the base camera fragment, or these calls stop compiling.
 */
public final class BatchBarcodeCameraFragment_MembersInjector implements b_2<BatchBarcodeCameraFragment> {
    private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    private final a_2<BarcodeCameraPresenter> barcodeCameraPresenterProvider;

    private final a_2<BatchBarcodeListPresenter> batchBarcodeListPresenterProvider;

    public BatchBarcodeCameraFragment_MembersInjector(a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, a_2<BarcodeCameraPresenter> barcodeCameraPresenterProvider, a_2<BatchBarcodeListPresenter> batchBarcodeListPresenterProvider) {
        this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
        this.barcodeCameraPresenterProvider = barcodeCameraPresenterProvider;
        this.batchBarcodeListPresenterProvider = batchBarcodeListPresenterProvider;
    }

    public static b_2<BatchBarcodeCameraFragment> create(a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, a_2<BarcodeCameraPresenter> barcodeCameraPresenterProvider, a_2<BatchBarcodeListPresenter> batchBarcodeListPresenterProvider) {
        return new BatchBarcodeCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, barcodeCameraPresenterProvider, batchBarcodeListPresenterProvider);
    }

    @Override
    public void injectMembers(BatchBarcodeCameraFragment instance) {
        // Every injectMembers call reads each source again, so a second call replaces all three
        // fields. Base fields are set first, then the list presenter.
        io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
        io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment_MembersInjector.injectBarcodeCameraPresenter(instance, barcodeCameraPresenterProvider.get());
        InternalBatchBarcodeCameraFragment_MembersInjector.injectBatchBarcodeListPresenter(instance, batchBarcodeListPresenterProvider.get());
    }
}
