package io.gallero.sdk.ui.view.hic;

import b9.a_2;

import healthcard.HicScanner;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import u5.b_2;

/**
 * Keeps its own three providers, matching the base injector, because it writes the same fields.
 */
public final class HealthInsuranceCardCameraFragment_MembersInjector implements b_2<HealthInsuranceCardCameraFragment> {
  private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final a_2<HicScanner> healthInsuranceCardScannerProvider;

  private final a_2<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider;

  public HealthInsuranceCardCameraFragment_MembersInjector(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<HicScanner> healthInsuranceCardScannerProvider,
      a_2<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.healthInsuranceCardScannerProvider = healthInsuranceCardScannerProvider;
    this.healthInsuranceCardCameraPresenterProvider = healthInsuranceCardCameraPresenterProvider;
  }

  public static b_2<HealthInsuranceCardCameraFragment> create(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<HicScanner> healthInsuranceCardScannerProvider,
      a_2<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider) {
    return new HealthInsuranceCardCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, healthInsuranceCardScannerProvider, healthInsuranceCardCameraPresenterProvider);
  }

  @Override
  public void injectMembers(HealthInsuranceCardCameraFragment instance) {
    // Every injected field belongs to BaseHealthInsuranceCardCameraFragment, so the base
    // injector's setters do the writing. A field added to the base class also needs a line here,
    // or this fragment never receives it.
    BaseHealthInsuranceCardCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseHealthInsuranceCardCameraFragment_MembersInjector.injectHealthInsuranceCardScanner(instance, healthInsuranceCardScannerProvider.get());
    BaseHealthInsuranceCardCameraFragment_MembersInjector.injectHealthInsuranceCardCameraPresenter(instance, healthInsuranceCardCameraPresenterProvider.get());
  }
}
