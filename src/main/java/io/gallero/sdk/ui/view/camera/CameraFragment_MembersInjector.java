package io.gallero.sdk.ui.view.camera;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import b9.a_2;
import u5.b_2;

/**
 * Sets the permission use case and the presenter on a CameraFragment, asking each source for a
 * value on every injectMembers call.
 */
public final class CameraFragment_MembersInjector implements b_2<CameraFragment> {
    private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    private final a_2<CameraPresenter> cameraPresenterProvider;

    public CameraFragment_MembersInjector(a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, a_2<CameraPresenter> cameraPresenterProvider) {
        this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
        this.cameraPresenterProvider = cameraPresenterProvider;
    }

    public static b_2<CameraFragment> create(a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, a_2<CameraPresenter> cameraPresenterProvider) {
        return new CameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, cameraPresenterProvider);
    }

    @Override
    public void injectMembers(CameraFragment instance) {
        injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
        injectCameraPresenter(instance, cameraPresenterProvider.get());
    }

    /**
     * This setter is public and static, so code that already holds a value can set the field
     * without this injector's sources. A null value is stored as is.
     */
    public static void injectCheckCameraPermissionUseCase(CameraFragment instance,
            CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
        instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
    }

    public static void injectCameraPresenter(CameraFragment instance, CameraPresenter cameraPresenter) {
        instance.cameraPresenter = cameraPresenter;
    }
}
