/*
 * Fills the dependency fields of a BaseMultipleObjectsDetectorFragment that already exists, under
 * Dagger's MembersInjector contract. The constructor or create stores three Providers, and
 * injectMembers later asks each one for a value. Each value goes to a static setter that writes it
 * straight into the matching field of the fragment. The setters are public and static so that
 * subclass injectors can reuse them for the fields they inherit.
 */
package io.gallero.sdk.ui.view.multiple_objects;

import javax.inject.Provider;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class BaseMultipleObjectsDetectorFragment_MembersInjector implements MembersInjector<BaseMultipleObjectsDetectorFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<MultipleObjectsDetectorPresenter> presenterProvider;

  private final Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider;

  public BaseMultipleObjectsDetectorFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MultipleObjectsDetectorPresenter> presenterProvider,
      Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider) {
    // Only the providers are stored here; no get() is called until injectMembers runs, so building
    // the injector creates no dependency.
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.presenterProvider = presenterProvider;
    this.multipleObjectsDetectorProvider = multipleObjectsDetectorProvider;
  }

  public static MembersInjector<BaseMultipleObjectsDetectorFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MultipleObjectsDetectorPresenter> presenterProvider,
      Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider) {
    return new BaseMultipleObjectsDetectorFragment_MembersInjector(checkCameraPermissionUseCaseProvider, presenterProvider, multipleObjectsDetectorProvider);
  }

  @Override
  public void injectMembers(BaseMultipleObjectsDetectorFragment instance) {
    // Fields are written in this order, each right after its provider's get() returns. If one
    // get() throws, the fields before it stay set and the later ones keep their earlier values.
    injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectMultipleObjectsDetector(instance, multipleObjectsDetectorProvider.get());
  }

  public static void injectCheckCameraPermissionUseCase(
      BaseMultipleObjectsDetectorFragment instance,
      CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    // The field is assigned from outside the fragment's class, so it must stay visible within this
    // package; making it private would break this line.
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
