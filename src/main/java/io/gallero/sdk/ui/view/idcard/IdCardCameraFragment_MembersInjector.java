/*
 * Injects an IdCardCameraFragment by filling the four fields it inherits from
 * BaseIdCardCameraFragment. It holds its own set of providers, but it sets each field through the
 * static setter on BaseIdCardCameraFragment_MembersInjector. A change to how a base field is
 * assigned is therefore made only in that class.
 */
package io.gallero.sdk.ui.view.idcard;

import javax.inject.Provider;

import idcard.IdCardScanner;

import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class IdCardCameraFragment_MembersInjector implements MembersInjector<IdCardCameraFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<IdCardScanner> idCardScannerProvider;

  private final Provider<IdCardCameraPresenter> idCardCameraPresenterProvider;

  private final Provider<IdCardFieldListPresenter> idCardFieldListPresenterProvider;

  public IdCardCameraFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<IdCardScanner> idCardScannerProvider,
      Provider<IdCardCameraPresenter> idCardCameraPresenterProvider,
      Provider<IdCardFieldListPresenter> idCardFieldListPresenterProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.idCardScannerProvider = idCardScannerProvider;
    this.idCardCameraPresenterProvider = idCardCameraPresenterProvider;
    this.idCardFieldListPresenterProvider = idCardFieldListPresenterProvider;
  }

  /**
   * This static entry point only wraps the four providers in a new injector, with the same effect
   * as calling the constructor.
   */
  public static MembersInjector<IdCardCameraFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<IdCardScanner> idCardScannerProvider,
      Provider<IdCardCameraPresenter> idCardCameraPresenterProvider,
      Provider<IdCardFieldListPresenter> idCardFieldListPresenterProvider) {
    return new IdCardCameraFragment_MembersInjector(
        checkCameraPermissionUseCaseProvider,
        idCardScannerProvider,
        idCardCameraPresenterProvider,
        idCardFieldListPresenterProvider);
  }

  /**
   * The instance is passed where a BaseIdCardCameraFragment is expected, which compiles only
   * because IdCardCameraFragment is a subtype of it. No field declared by IdCardCameraFragment
   * itself is set here. Providers are read once each, in the same order the base injector uses,
   * and an exception from any get leaves the later fields unset.
   */
  @Override
  public void injectMembers(IdCardCameraFragment instance) {
    BaseIdCardCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseIdCardCameraFragment_MembersInjector.injectIdCardScanner(instance, idCardScannerProvider.get());
    BaseIdCardCameraFragment_MembersInjector.injectIdCardCameraPresenter(instance, idCardCameraPresenterProvider.get());
    BaseIdCardCameraFragment_MembersInjector.injectIdCardFieldListPresenter(instance, idCardFieldListPresenterProvider.get());
  }
}
