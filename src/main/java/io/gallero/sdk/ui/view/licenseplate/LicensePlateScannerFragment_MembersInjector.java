/*
 * Fills a LicensePlateScannerFragment with the three dependencies its base fragment declares: the
 * camera permission check, the license plate scanner and the presenter. The class holds one
 * Provider per dependency. When injectMembers runs, it takes a value from each Provider and passes
 * it to the static setters of BaseLicensePlateScannerFragment_MembersInjector, because the fields
 * live on the base type.
 */
package io.gallero.sdk.ui.view.licenseplate;

import app.licenseplate.LicensePlateScanner;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class LicensePlateScannerFragment_MembersInjector implements MembersInjector<LicensePlateScannerFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<LicensePlateScanner> licensePlateScannerProvider;

  private final Provider<LicensePlateScannerPresenter> licensePlateScannerPresenterProvider;

  public LicensePlateScannerFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<LicensePlateScanner> licensePlateScannerProvider,
      Provider<LicensePlateScannerPresenter> licensePlateScannerPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.licensePlateScannerProvider = licensePlateScannerProvider;
    this.licensePlateScannerPresenterProvider = licensePlateScannerPresenterProvider;
  }

  public static MembersInjector<LicensePlateScannerFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<LicensePlateScanner> licensePlateScannerProvider,
      Provider<LicensePlateScannerPresenter> licensePlateScannerPresenterProvider) {
    return new LicensePlateScannerFragment_MembersInjector(checkCameraPermissionUseCaseProvider, licensePlateScannerProvider, licensePlateScannerPresenterProvider);
  }

  /**
   * Only the base injector's static setters are used, not an instance of it, so that injector
   * needs no Providers here. If a field is added to the base fragment, this class needs a matching
   * Provider and a call in this method too.
   */
  @Override
  public void injectMembers(LicensePlateScannerFragment instance) {
    BaseLicensePlateScannerFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseLicensePlateScannerFragment_MembersInjector.injectLicensePlateScanner(instance, licensePlateScannerProvider.get());
    BaseLicensePlateScannerFragment_MembersInjector.injectLicensePlateScannerPresenter(instance, licensePlateScannerPresenterProvider.get());
  }
}
