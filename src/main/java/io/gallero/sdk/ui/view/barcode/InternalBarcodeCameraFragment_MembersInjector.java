package io.gallero.sdk.ui.view.barcode;

import b9.a_2;

import dagger.MembersInjector;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

/**
 * Same as BarcodeCameraFragment's injector. Both fields are declared on BaseBarcodeCameraFragment
 * and are set through that class's static methods.
 */
public final class InternalBarcodeCameraFragment_MembersInjector implements MembersInjector<InternalBarcodeCameraFragment> {
  private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final a_2<BarcodeCameraPresenter> barcodeCameraPresenterProvider;

  public InternalBarcodeCameraFragment_MembersInjector(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<BarcodeCameraPresenter> barcodeCameraPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.barcodeCameraPresenterProvider = barcodeCameraPresenterProvider;
  }

  public static MembersInjector<InternalBarcodeCameraFragment> create(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<BarcodeCameraPresenter> barcodeCameraPresenterProvider) {
    return new InternalBarcodeCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, barcodeCameraPresenterProvider);
  }

  @Override
  public void injectMembers(InternalBarcodeCameraFragment instance) {
    BaseBarcodeCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseBarcodeCameraFragment_MembersInjector.injectBarcodeCameraPresenter(instance, barcodeCameraPresenterProvider.get());
  }
}
