package io.gallero.sdk.ui.view.hic;

import b9.a_2;

import healthcard.HicScanner;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import u5.b_2;

/**
 * Sets three fields on an existing BaseHealthInsuranceCardCameraFragment.
 * HealthInsuranceCardCameraFragment_MembersInjector calls the static setters below, so renaming or
 * changing them affects both fragments.
 */
public final class BaseHealthInsuranceCardCameraFragment_MembersInjector implements b_2<BaseHealthInsuranceCardCameraFragment> {
  private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  /**
   * The field is named healthInsuranceCardScanner but is typed HicScanner. Its setter keeps the
   * same name.
   */
  private final a_2<HicScanner> healthInsuranceCardScannerProvider;

  private final a_2<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider;

  public BaseHealthInsuranceCardCameraFragment_MembersInjector(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<HicScanner> healthInsuranceCardScannerProvider,
      a_2<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.healthInsuranceCardScannerProvider = healthInsuranceCardScannerProvider;
    this.healthInsuranceCardCameraPresenterProvider = healthInsuranceCardCameraPresenterProvider;
  }

  public static b_2<BaseHealthInsuranceCardCameraFragment> create(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<HicScanner> healthInsuranceCardScannerProvider,
      a_2<HealthInsuranceCardCameraPresenter> healthInsuranceCardCameraPresenterProvider) {
    return new BaseHealthInsuranceCardCameraFragment_MembersInjector(checkCameraPermissionUseCaseProvider, healthInsuranceCardScannerProvider, healthInsuranceCardCameraPresenterProvider);
  }

  @Override
  public void injectMembers(BaseHealthInsuranceCardCameraFragment instance) {
    // Each provider is asked once per call, in the order permission use case, scanner, presenter.
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectHealthInsuranceCardScanner(instance, healthInsuranceCardScannerProvider.get());
    injectHealthInsuranceCardCameraPresenter(instance, healthInsuranceCardCameraPresenterProvider.get());
  }

  /**
   * Public and static so the subclass injector can reuse it without creating this injector.
   */
  public static void injectCheckCameraPermissionUseCase(
      BaseHealthInsuranceCardCameraFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectHealthInsuranceCardScanner(
      BaseHealthInsuranceCardCameraFragment instance, HicScanner healthInsuranceCardScanner) {
    instance.healthInsuranceCardScanner = healthInsuranceCardScanner;
  }

  public static void injectHealthInsuranceCardCameraPresenter(
      BaseHealthInsuranceCardCameraFragment instance,
      HealthInsuranceCardCameraPresenter healthInsuranceCardCameraPresenter) {
    instance.healthInsuranceCardCameraPresenter = healthInsuranceCardCameraPresenter;
  }
}
