/*
 * Injects a HealthInsuranceCardCameraFragment with the permission use case, scanner and presenter
 * that its base class declares. The three Providers are copied into this injector. injectMembers
 * writes the fields through BaseHealthInsuranceCardCameraFragment_MembersInjector's static methods
 * rather than its own, because the fields live on the base class.
 */
package io.gallero.sdk.ui.view.hic;

import javax.inject.Provider;

import healthcard.HicScanner;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class HealthInsuranceCardCameraFragment_MembersInjector implements MembersInjector<HealthInsuranceCardCameraFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<HicScanner> healthInsuranceCardScannerProvider;

  private final Provider<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider;

  public HealthInsuranceCardCameraFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<HicScanner> healthInsuranceCardScannerProvider,
      Provider<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.healthInsuranceCardScannerProvider = healthInsuranceCardScannerProvider;
    this.healthInsuranceCardCameraPresenterProvider = healthInsuranceCardCameraPresenterProvider;
  }

  public static MembersInjector<HealthInsuranceCardCameraFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<HicScanner> healthInsuranceCardScannerProvider,
      Provider<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider) {
    // create only wraps the constructor; the returned injector is typed to the subclass, so it
    // cannot be handed a bare BaseHealthInsuranceCardCameraFragment.
    return new HealthInsuranceCardCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, healthInsuranceCardScannerProvider, healthInsuranceCardCameraPresenterProvider);
  }

  @Override
  public void injectMembers(HealthInsuranceCardCameraFragment instance) {
    // The order matches the base injector: permission, then scanner, then presenter. If a Provider
    // throws partway, the fields before it are already set.
    BaseHealthInsuranceCardCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseHealthInsuranceCardCameraFragment_MembersInjector.injectHealthInsuranceCardScanner(instance, healthInsuranceCardScannerProvider.get());
    BaseHealthInsuranceCardCameraFragment_MembersInjector.injectHealthInsuranceCardCameraPresenter(instance, healthInsuranceCardCameraPresenterProvider.get());
  }
}
