/*
 * Dagger factory that builds a BarcodeCameraPresenter from five providers: the permission check,
 * the use cases for saving taken pictures and preview frames, the scanning session and the
 * navigator. get pulls one value from each provider in constructor order and passes them to
 * newInstance, which calls the constructor directly. create builds the factory itself from the
 * providers. newInstance lets code that already holds the dependencies make a presenter without
 * providers.
 */
package io.gallero.sdk.ui.view.barcode;

import javax.inject.Provider;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase;

public final class BarcodeCameraPresenter_Factory implements Provider<BarcodeCameraPresenter> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<SaveBarcodeTakenPictureUseCase> saveBarcodeTakenPictureUseCaseProvider;

  private final Provider<SaveBarcodePreviewFrameUseCase> saveBarcodePreviewFrameUseCaseProvider;

  private final Provider<BarcodeScanningSession> barcodeScanningSessionProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * Only stores the providers; nothing is created until get runs.
   */
  public BarcodeCameraPresenter_Factory(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<SaveBarcodeTakenPictureUseCase> saveBarcodeTakenPictureUseCaseProvider,
      Provider<SaveBarcodePreviewFrameUseCase> saveBarcodePreviewFrameUseCaseProvider,
      Provider<BarcodeScanningSession> barcodeScanningSessionProvider,
      Provider<Navigator> navigatorProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.saveBarcodeTakenPictureUseCaseProvider = saveBarcodeTakenPictureUseCaseProvider;
    this.saveBarcodePreviewFrameUseCaseProvider = saveBarcodePreviewFrameUseCaseProvider;
    this.barcodeScanningSessionProvider = barcodeScanningSessionProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public BarcodeCameraPresenter get() {
    // Each call builds a new presenter and asks every provider again, so any sharing of
    // dependencies comes from how those providers were bound.
    return newInstance(checkCameraPermissionUseCaseProvider.get(), saveBarcodeTakenPictureUseCaseProvider.get(), saveBarcodePreviewFrameUseCaseProvider.get(), barcodeScanningSessionProvider.get(), navigatorProvider.get());
  }

  public static BarcodeCameraPresenter_Factory create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<SaveBarcodeTakenPictureUseCase> saveBarcodeTakenPictureUseCaseProvider,
      Provider<SaveBarcodePreviewFrameUseCase> saveBarcodePreviewFrameUseCaseProvider,
      Provider<BarcodeScanningSession> barcodeScanningSessionProvider,
      Provider<Navigator> navigatorProvider) {
    return new BarcodeCameraPresenter_Factory(checkCameraPermissionUseCaseProvider, saveBarcodeTakenPictureUseCaseProvider, saveBarcodePreviewFrameUseCaseProvider, barcodeScanningSessionProvider, navigatorProvider);
  }

  /**
   * Passes the five values straight to the constructor in the same order, so get's provider order
   * must stay aligned with the constructor's parameters.
   */
  public static BarcodeCameraPresenter newInstance(
      CheckCameraPermissionUseCase checkCameraPermissionUseCase,
      SaveBarcodeTakenPictureUseCase saveBarcodeTakenPictureUseCase,
      SaveBarcodePreviewFrameUseCase saveBarcodePreviewFrameUseCase,
      BarcodeScanningSession barcodeScanningSession, Navigator navigator) {
    return new BarcodeCameraPresenter(checkCameraPermissionUseCase, saveBarcodeTakenPictureUseCase, saveBarcodePreviewFrameUseCase, barcodeScanningSession, navigator);
  }
}
