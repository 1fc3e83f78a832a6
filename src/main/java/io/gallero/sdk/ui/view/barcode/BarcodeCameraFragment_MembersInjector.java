/*
 * Dagger members injector for BarcodeCameraFragment. It holds providers for the camera-permission
 * use case and the presenter. injectMembers takes one value from each and assigns it through the
 * static setters of BaseBarcodeCameraFragment_MembersInjector, so the fields are set exactly as
 * for the base fragment.
 */
package io.gallero.sdk.ui.view.barcode;

import javax.inject.Provider;

import dagger.MembersInjector;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

public final class BarcodeCameraFragment_MembersInjector implements MembersInjector<BarcodeCameraFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider;

  public BarcodeCameraFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.barcodeCameraPresenterProvider = barcodeCameraPresenterProvider;
  }

  public static MembersInjector<BarcodeCameraFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider) {
    return new BarcodeCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, barcodeCameraPresenterProvider);
  }

  @Override
  public void injectMembers(BarcodeCameraFragment instance) {
    // The providers are asked on every injection; whether fragments share one presenter depends on
    // how the provider was bound.
    BaseBarcodeCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseBarcodeCameraFragment_MembersInjector.injectBarcodeCameraPresenter(instance, barcodeCameraPresenterProvider.get());
  }
}
