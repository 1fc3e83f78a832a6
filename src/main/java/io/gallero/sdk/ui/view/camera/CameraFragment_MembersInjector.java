/*
 * Sets a CameraFragment's permission use case and camera presenter from two providers.
 * injectMembers requests one value from each and routes it through the public static setters,
 * which can also be called directly with ready objects.
 */
package io.gallero.sdk.ui.view.camera;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class CameraFragment_MembersInjector implements MembersInjector<CameraFragment> {
    private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    private final Provider<CameraPresenter> cameraPresenterProvider;

    /**
     * Stores both providers without checks, so a null provider fails only inside injectMembers.
     */
    public CameraFragment_MembersInjector(Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, Provider<CameraPresenter> cameraPresenterProvider) {
        this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
        this.cameraPresenterProvider = cameraPresenterProvider;
    }

    public static MembersInjector<CameraFragment> create(Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, Provider<CameraPresenter> cameraPresenterProvider) {
        return new CameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, cameraPresenterProvider);
    }

    @Override
    public void injectMembers(CameraFragment instance) {
        injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
        injectCameraPresenter(instance, cameraPresenterProvider.get());
    }

    /**
     * Assigns the field directly with no null check, so checkCameraPermissionUseCase must be
     * visible from this package.
     */
    public static void injectCheckCameraPermissionUseCase(CameraFragment instance,
            CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
        instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
    }

    /**
     * Makes the same kind of direct assignment for cameraPresenter; the two setters are
     * independent, so either can run alone.
     */
    public static void injectCameraPresenter(CameraFragment instance, CameraPresenter cameraPresenter) {
        instance.cameraPresenter = cameraPresenter;
    }
}
