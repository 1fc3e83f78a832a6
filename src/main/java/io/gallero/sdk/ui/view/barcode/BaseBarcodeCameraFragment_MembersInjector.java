/*
 * Dagger members injector that sets the permission use case and presenter fields of
 * BaseBarcodeCameraFragment. injectMembers takes one value from each provider and passes it to the
 * two static inject methods, which write the fields directly. The injectors for
 * BarcodeCameraFragment and InternalBarcodeCameraFragment call the same static methods, so these
 * field assignments live in one place.
 */
package io.gallero.sdk.ui.view.barcode;

import javax.inject.Provider;

import dagger.MembersInjector;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

public final class BaseBarcodeCameraFragment_MembersInjector implements MembersInjector<BaseBarcodeCameraFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider;

  public BaseBarcodeCameraFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.barcodeCameraPresenterProvider = barcodeCameraPresenterProvider;
  }

  public static MembersInjector<BaseBarcodeCameraFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<BarcodeCameraPresenter> barcodeCameraPresenterProvider) {
    return new BaseBarcodeCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, barcodeCameraPresenterProvider);
  }

  @Override
  public void injectMembers(BaseBarcodeCameraFragment instance) {
    // The use case is fetched and set before the presenter; each get may yield a new object,
    // depending on the provider's binding.
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectBarcodeCameraPresenter(instance, barcodeCameraPresenterProvider.get());
  }

  public static void injectCheckCameraPermissionUseCase(BaseBarcodeCameraFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    // Writes the field directly, so it must not be private.
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectBarcodeCameraPresenter(BaseBarcodeCameraFragment instance,
      BarcodeCameraPresenter barcodeCameraPresenter) {
    instance.barcodeCameraPresenter = barcodeCameraPresenter;
  }
}
