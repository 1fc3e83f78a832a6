package io.gallero.sdk.ui.view.barcode;

import b9.a_2;

import dagger.MembersInjector;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

/**
 * Dagger members injector for BarcodeCameraFragment. Both injected fields belong to
 * BaseBarcodeCameraFragment, so the work is handed to that class's static setters.
 */
public final class BarcodeCameraFragment_MembersInjector implements MembersInjector<BarcodeCameraFragment> {
  private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final a_2<BarcodeCameraPresenter> barcodeCameraPresenterProvider;

  public BarcodeCameraFragment_MembersInjector(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<BarcodeCameraPresenter> barcodeCameraPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.barcodeCameraPresenterProvider = barcodeCameraPresenterProvider;
  }

  public static MembersInjector<BarcodeCameraFragment> create(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<BarcodeCameraPresenter> barcodeCameraPresenterProvider) {
    return new BarcodeCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, barcodeCameraPresenterProvider);
  }

  @Override
  public void injectMembers(BarcodeCameraFragment instance) {
    // get() is called on every injection, so each fragment receives whatever the providers return
    // at that moment.
    BaseBarcodeCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseBarcodeCameraFragment_MembersInjector.injectBarcodeCameraPresenter(instance, barcodeCameraPresenterProvider.get());
  }
}
