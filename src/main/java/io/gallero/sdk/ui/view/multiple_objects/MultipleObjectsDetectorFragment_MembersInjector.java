/*
 * Injects a MultipleObjectsDetectorFragment with the same three dependencies as its base class. It
 * pulls one value from each stored Provider and passes it to the base injector's static setters.
 * It has no setters of its own because every field it fills is declared on the base fragment.
 */
package io.gallero.sdk.ui.view.multiple_objects;

import javax.inject.Provider;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import dagger.MembersInjector;

public final class MultipleObjectsDetectorFragment_MembersInjector implements MembersInjector<MultipleObjectsDetectorFragment> {
  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private final Provider<MultipleObjectsDetectorPresenter> presenterProvider;

  private final Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider;

  public MultipleObjectsDetectorFragment_MembersInjector(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MultipleObjectsDetectorPresenter> presenterProvider,
      Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider) {
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
    this.presenterProvider = presenterProvider;
    this.multipleObjectsDetectorProvider = multipleObjectsDetectorProvider;
  }

  public static MembersInjector<MultipleObjectsDetectorFragment> create(
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider,
      Provider<MultipleObjectsDetectorPresenter> presenterProvider,
      Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider) {
    return new MultipleObjectsDetectorFragment_MembersInjector(checkCameraPermissionUseCaseProvider, presenterProvider, multipleObjectsDetectorProvider);
  }

  @Override
  public void injectMembers(MultipleObjectsDetectorFragment instance) {
    // The base setters take a BaseMultipleObjectsDetectorFragment, so this subclass instance is
    // accepted as it is. The base injectMembers is never called, so a field added to the base
    // fragment needs its own call added here as well.
    BaseMultipleObjectsDetectorFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, checkCameraPermissionUseCaseProvider.get());
    BaseMultipleObjectsDetectorFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    BaseMultipleObjectsDetectorFragment_MembersInjector.injectMultipleObjectsDetector(instance, multipleObjectsDetectorProvider.get());
  }
}
