package io.gallero.sdk.ui.view.multiple_objects;

import b9.a_2;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import u5.b_2;

/**
 * Holds the same three providers as the base injector but has no setters of its own, so a field
 * added to the base fragment must be wired in here as well.
 */
public final class MultipleObjectsDetectorFragment_MembersInjector implements b_2<MultipleObjectsDetectorFragment> {
  private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final a_2<MultipleObjectsDetectorPresenter> presenterProvider;

  private final a_2<MultipleObjectsDetector> multipleObjectsDetectorProvider;

  public MultipleObjectsDetectorFragment_MembersInjector(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<MultipleObjectsDetectorPresenter> presenterProvider,
      a_2<MultipleObjectsDetector> multipleObjectsDetectorProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.presenterProvider = presenterProvider;
    this.multipleObjectsDetectorProvider = multipleObjectsDetectorProvider;
  }

  public static b_2<MultipleObjectsDetectorFragment> create(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<MultipleObjectsDetectorPresenter> presenterProvider,
      a_2<MultipleObjectsDetector> multipleObjectsDetectorProvider) {
    return new MultipleObjectsDetectorFragment_MembersInjector(checkCameraPermissionUseCaseProvider, presenterProvider, multipleObjectsDetectorProvider);
  }

  /**
   * Goes through the base injector's static setters because every injected field is declared on
   * BaseMultipleObjectsDetectorFragment, not on this subclass.
   */
  @Override
  public void injectMembers(MultipleObjectsDetectorFragment instance) {
    BaseMultipleObjectsDetectorFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseMultipleObjectsDetectorFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    BaseMultipleObjectsDetectorFragment_MembersInjector.injectMultipleObjectsDetector(instance, multipleObjectsDetectorProvider.get());
  }
}
