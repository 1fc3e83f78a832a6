/*
 * Sets the four dependencies of a BaseIdCardCameraFragment by assigning its fields directly after
 * the object exists, following Dagger's MembersInjector contract. The constructor or create stores
 * one javax.inject Provider per dependency, and injectMembers asks each provider for a value and
 * hands it to the matching static inject method. IdCardCameraFragment_MembersInjector also calls
 * those static methods, so the field assignments for the base class and its subclass live in one
 * place.
 */
package io.gallero.sdk.ui.view.idcard;

import javax.inject.Provider;

import idcard.IdCardScanner;

import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class BaseIdCardCameraFragment_MembersInjector
    implements MembersInjector<BaseIdCardCameraFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<IdCardScanner> idCardScannerProvider;

  private final Provider<IdCardCameraPresenter> idCardCameraPresenterProvider;

  private final Provider<IdCardFieldListPresenter> idCardFieldListPresenterProvider;

  public BaseIdCardCameraFragment_MembersInjector(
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
   * Does the same as the constructor, but returns the injector typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<BaseIdCardCameraFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<IdCardScanner> idCardScannerProvider,
      Provider<IdCardCameraPresenter> idCardCameraPresenterProvider,
      Provider<IdCardFieldListPresenter> idCardFieldListPresenterProvider) {
    return new BaseIdCardCameraFragment_MembersInjector(
        checkCameraPermissionUseCaseProvider,
        idCardScannerProvider,
        idCardCameraPresenterProvider,
        idCardFieldListPresenterProvider);
  }

  /**
   * Writes straight into the fragment's field, so that field cannot be private. The value is
   * stored as given, with no null check, and it overwrites any earlier value.
   */
  public static void injectCheckCameraPermissionUseCase(BaseIdCardCameraFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectIdCardScanner(BaseIdCardCameraFragment instance,
      IdCardScanner idCardScanner) {
    instance.idCardScanner = idCardScanner;
  }

  public static void injectIdCardCameraPresenter(BaseIdCardCameraFragment instance,
      IdCardCameraPresenter idCardCameraPresenter) {
    instance.idCardCameraPresenter = idCardCameraPresenter;
  }

  public static void injectIdCardFieldListPresenter(BaseIdCardCameraFragment instance,
      IdCardFieldListPresenter idCardFieldListPresenter) {
    instance.idCardFieldListPresenter = idCardFieldListPresenter;
  }

  /**
   * Calls each provider's get once per injection, in the order permission use case, scanner,
   * camera presenter, field list presenter. If a get throws, the fields after it are not assigned.
   */
  @Override
  public void injectMembers(BaseIdCardCameraFragment instance) {
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectIdCardScanner(instance, idCardScannerProvider.get());
    injectIdCardCameraPresenter(instance, idCardCameraPresenterProvider.get());
    injectIdCardFieldListPresenter(instance, idCardFieldListPresenterProvider.get());
  }
}
