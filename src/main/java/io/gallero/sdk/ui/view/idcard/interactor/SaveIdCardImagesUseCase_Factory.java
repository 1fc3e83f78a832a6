/*
 * Supplies SaveIdCardImagesUseCase instances built from an IdScanResultsLocator and a BitmapIO,
 * drawing each from its provider on every get call. create and the constructor only store the
 * providers. newInstance holds the single constructor call, so it is the one place to change if
 * the use case's constructor changes.
 */
package io.gallero.sdk.ui.view.idcard.interactor;

import javax.inject.Provider;

import encryption.BitmapIO;

import scanner.results.IdScanResultsLocator;

public final class SaveIdCardImagesUseCase_Factory implements Provider<SaveIdCardImagesUseCase> {
  /**
   * Despite the field name, this holds the IdScanResultsLocator provider, and its value becomes
   * the first constructor argument.
   */
  private final Provider<IdScanResultsLocator> idCardFileStorageProvider;

  private final Provider<BitmapIO> imageFileIOProcessorProvider;

  public SaveIdCardImagesUseCase_Factory(
      Provider<IdScanResultsLocator> idCardFileStorageProvider,
      Provider<BitmapIO> imageFileIOProcessorProvider) {
    this.idCardFileStorageProvider = idCardFileStorageProvider;
    this.imageFileIOProcessorProvider = imageFileIOProcessorProvider;
  }

  @Override
  public SaveIdCardImagesUseCase get() {
    return newInstance(idCardFileStorageProvider.get(), imageFileIOProcessorProvider.get());
  }

  public static SaveIdCardImagesUseCase_Factory create(
      Provider<IdScanResultsLocator> idCardFileStorageProvider,
      Provider<BitmapIO> imageFileIOProcessorProvider) {
    return new SaveIdCardImagesUseCase_Factory(idCardFileStorageProvider, imageFileIOProcessorProvider);
  }

  public static SaveIdCardImagesUseCase newInstance(IdScanResultsLocator idCardFileStorage,
      BitmapIO imageFileIOProcessor) {
    return new SaveIdCardImagesUseCase(idCardFileStorage, imageFileIOProcessor);
  }
}
