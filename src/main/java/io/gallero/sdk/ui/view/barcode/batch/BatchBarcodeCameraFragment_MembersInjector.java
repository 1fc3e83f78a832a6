/*
 * Fills the dependency fields of a BatchBarcodeCameraFragment through Dagger's MembersInjector
 * contract. Three providers are captured at construction and read only later. injectMembers pulls
 * one value from each and hands it to static setters: two on
 * BaseBarcodeCameraFragment_MembersInjector and one on
 * InternalBatchBarcodeCameraFragment_MembersInjector, so the field writes stay with the injectors
 * that own those fields.
 */
package io.gallero.sdk.ui.view.barcode.batch;

import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class BatchBarcodeCameraFragment_MembersInjector implements MembersInjector<BatchBarcodeCameraFragment> {
    private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    private final Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider;

    private final Provider<BatchBarcodeListPresenter> batchBarcodeListPresenterProvider;

    /**
     * Stores the providers without checking them, so a null provider fails with a
     * NullPointerException only when injectMembers calls get on it.
     */
    public BatchBarcodeCameraFragment_MembersInjector(Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider, Provider<BatchBarcodeListPresenter> batchBarcodeListPresenterProvider) {
        this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
        this.barcodeCameraPresenterProvider = barcodeCameraPresenterProvider;
        this.batchBarcodeListPresenterProvider = batchBarcodeListPresenterProvider;
    }

    public static MembersInjector<BatchBarcodeCameraFragment> create(Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider, Provider<BatchBarcodeListPresenter> batchBarcodeListPresenterProvider) {
        return new BatchBarcodeCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, barcodeCameraPresenterProvider, batchBarcodeListPresenterProvider);
    }

    /**
     * Calls get once on each provider per call, in the order shown, so injecting the same fragment
     * again requests all three values again.
     */
    @Override
    public void injectMembers(BatchBarcodeCameraFragment instance) {
        io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
        io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment_MembersInjector.injectBarcodeCameraPresenter(instance, barcodeCameraPresenterProvider.get());
        // Passing the instance to a setter typed for InternalBatchBarcodeCameraFragment compiles
        // only because BatchBarcodeCameraFragment is a subtype of it.
        InternalBatchBarcodeCameraFragment_MembersInjector.injectBatchBarcodeListPresenter(instance, batchBarcodeListPresenterProvider.get());
    }
}
