/*
 * Sets the camera permission check, the license plate scanner and its presenter into a
 * BaseLicensePlateScannerFragment's fields, following Dagger's MembersInjector contract. The
 * constructor, or create, stores one Provider per dependency. injectMembers then asks each
 * Provider for a value and hands it to a matching static setter. The setters write the fields
 * directly, so those fields must be visible from this package, and the subclass injector calls the
 * same setters to fill the inherited fields.
 */
package io.gallero.sdk.ui.view.licenseplate;

import app.licenseplate.LicensePlateScanner;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class BaseLicensePlateScannerFragment_MembersInjector implements MembersInjector<BaseLicensePlateScannerFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<LicensePlateScanner> licensePlateScannerProvider;

  private final Provider<LicensePlateScannerPresenter> licensePlateScannerPresenterProvider;

  public BaseLicensePlateScannerFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<LicensePlateScanner> licensePlateScannerProvider,
      Provider<LicensePlateScannerPresenter> licensePlateScannerPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.licensePlateScannerProvider = licensePlateScannerProvider;
    this.licensePlateScannerPresenterProvider = licensePlateScannerPresenterProvider;
  }

  public static MembersInjector<BaseLicensePlateScannerFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<LicensePlateScanner> licensePlateScannerProvider,
      Provider<LicensePlateScannerPresenter> licensePlateScannerPresenterProvider) {
    return new BaseLicensePlateScannerFragment_MembersInjector(checkCameraPermissionUseCaseProvider, licensePlateScannerProvider, licensePlateScannerPresenterProvider);
  }

  /**
   * Every call asks each Provider again through get(). Whether a fragment receives a shared or a
   * new object therefore depends on how that Provider was bound. The fields are filled in order:
   * the permission check, then the scanner, then the presenter.
   */
  @Override
  public void injectMembers(BaseLicensePlateScannerFragment instance) {
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectLicensePlateScanner(instance, licensePlateScannerProvider.get());
    injectLicensePlateScannerPresenter(instance, licensePlateScannerPresenterProvider.get());
  }

  /**
   * Assigns the field with no null check, so a null argument leaves the field null. The setter is
   * public and static so that injectors for subclasses can reuse it.
   */
  public static void injectCheckCameraPermissionUseCase(BaseLicensePlateScannerFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectLicensePlateScanner(BaseLicensePlateScannerFragment instance,
      LicensePlateScanner licensePlateScanner) {
    instance.licensePlateScanner = licensePlateScanner;
  }

  public static void injectLicensePlateScannerPresenter(BaseLicensePlateScannerFragment instance,
      LicensePlateScannerPresenter licensePlateScannerPresenter) {
    instance.licensePlateScannerPresenter = licensePlateScannerPresenter;
  }
}
