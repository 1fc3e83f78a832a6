/*
 * Fills three fields on BaseHealthInsuranceCardCameraFragment: a camera-permission use case, a
 * HicScanner and the camera presenter. The Providers are stored at construction and are asked only
 * when injectMembers runs, with one get per field each time, in the order permission, scanner,
 * presenter. Each static inject method is a plain field assignment. They are public so
 * HealthInsuranceCardCameraFragment_MembersInjector can reuse them for the inherited fields.
 */
package io.gallero.sdk.ui.view.hic;

import javax.inject.Provider;

import healthcard.HicScanner;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class BaseHealthInsuranceCardCameraFragment_MembersInjector implements MembersInjector<BaseHealthInsuranceCardCameraFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  /**
   * This Provider feeds the fragment field named healthInsuranceCardScanner, whose type is
   * HicScanner.
   */
  private final Provider<HicScanner> healthInsuranceCardScannerProvider;

  private final Provider<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider;

  public BaseHealthInsuranceCardCameraFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<HicScanner> healthInsuranceCardScannerProvider,
      Provider<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.healthInsuranceCardScannerProvider = healthInsuranceCardScannerProvider;
    this.healthInsuranceCardCameraPresenterProvider = healthInsuranceCardCameraPresenterProvider;
  }

  public static MembersInjector<BaseHealthInsuranceCardCameraFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<HicScanner> healthInsuranceCardScannerProvider,
      Provider<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider) {
    return new BaseHealthInsuranceCardCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, healthInsuranceCardScannerProvider, healthInsuranceCardCameraPresenterProvider);
  }

  @Override
  public void injectMembers(BaseHealthInsuranceCardCameraFragment instance) {
    // Calling injectMembers again on the same fragment overwrites all three fields with whatever
    // the Providers return at that moment.
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectHealthInsuranceCardScanner(instance, healthInsuranceCardScannerProvider.get());
    injectHealthInsuranceCardCameraPresenter(instance, healthInsuranceCardCameraPresenterProvider.get());
  }

  public static void injectCheckCameraPermissionUseCase(
      BaseHealthInsuranceCardCameraFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectHealthInsuranceCardScanner(
      BaseHealthInsuranceCardCameraFragment instance, HicScanner healthInsuranceCardScanner) {
    // No null check is made, so a null from the Provider is stored as is.
    instance.healthInsuranceCardScanner = healthInsuranceCardScanner;
  }

  public static void injectHealthInsuranceCardCameraPresenter(
      BaseHealthInsuranceCardCameraFragment instance,
      HealthInsuranceCardCameraPresenter healthInsuranceCardCameraPresenter) {
    instance.healthInsuranceCardCameraPresenter = healthInsuranceCardCameraPresenter;
  }
}
