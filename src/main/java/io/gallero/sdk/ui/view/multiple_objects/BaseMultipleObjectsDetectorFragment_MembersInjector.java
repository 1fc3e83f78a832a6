package io.gallero.sdk.ui.view.multiple_objects;

import b9.a_2;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import u5.b_2;

/**
 * Sets the three fields of BaseMultipleObjectsDetectorFragment by direct assignment, so those
 * fields must stay non-private and reachable from this package.
 */
public final class BaseMultipleObjectsDetectorFragment_MembersInjector implements b_2<BaseMultipleObjectsDetectorFragment> {
  private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final a_2<MultipleObjectsDetectorPresenter> presenterProvider;

  private final a_2<MultipleObjectsDetector> multipleObjectsDetectorProvider;

  public BaseMultipleObjectsDetectorFragment_MembersInjector(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<MultipleObjectsDetectorPresenter> presenterProvider,
      a_2<MultipleObjectsDetector> multipleObjectsDetectorProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.presenterProvider = presenterProvider;
    this.multipleObjectsDetectorProvider = multipleObjectsDetectorProvider;
  }

  public static b_2<BaseMultipleObjectsDetectorFragment> create(
      a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      a_2<MultipleObjectsDetectorPresenter> presenterProvider,
      a_2<MultipleObjectsDetector> multipleObjectsDetectorProvider) {
    return new BaseMultipleObjectsDetectorFragment_MembersInjector(checkCameraPermissionUseCaseProvider, presenterProvider, multipleObjectsDetectorProvider);
  }

  /**
   * Each call reads every provider once, in field order, and assigns the result with no null
   * check; a second call overwrites the earlier values.
   */
  @Override
  public void injectMembers(BaseMultipleObjectsDetectorFragment instance) {
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectMultipleObjectsDetector(instance, multipleObjectsDetectorProvider.get());
  }

  /**
   * Static so the subclass injector can reuse it, since the field is declared on the base
   * fragment.
   */
  public static void injectCheckCameraPermissionUseCase(
      BaseMultipleObjectsDetectorFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectPresenter(BaseMultipleObjectsDetectorFragment instance,
      MultipleObjectsDetectorPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectMultipleObjectsDetector(
      BaseMultipleObjectsDetectorFragment instance, MultipleObjectsDetector multipleObjectsDetector) {
    instance.multipleObjectsDetector = multipleObjectsDetector;
  }
}
