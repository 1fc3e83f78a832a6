/*
 * Builds SaveBarcodeTakenPictureUseCase objects, each from a BarcodeImageStorage and a BitmapIO
 * obtained from the stored providers when get runs. create and the public constructor are
 * equivalent ways to make the factory. newInstance constructs the use case directly when both
 * values are already available.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import app.page.BarcodeImageStorage;

import encryption.BitmapIO;

public final class SaveBarcodeTakenPictureUseCase_Factory implements Provider<SaveBarcodeTakenPictureUseCase> {
  /**
   * Despite its name, this field provides a BarcodeImageStorage, which is passed as the first
   * constructor argument; the BitmapIO provider below fills the second.
   */
  private final Provider<BarcodeImageStorage> barcodeFileStorageProvider;

  private final Provider<BitmapIO> imageFileIOProcessorProvider;

  public SaveBarcodeTakenPictureUseCase_Factory(
      Provider<BarcodeImageStorage> barcodeFileStorageProvider,
      Provider<BitmapIO> imageFileIOProcessorProvider) {
    this.barcodeFileStorageProvider = barcodeFileStorageProvider;
    this.imageFileIOProcessorProvider = imageFileIOProcessorProvider;
  }

  @Override
  public SaveBarcodeTakenPictureUseCase get() {
    return newInstance(barcodeFileStorageProvider.get(), imageFileIOProcessorProvider.get());
  }

  public static SaveBarcodeTakenPictureUseCase_Factory create(
      Provider<BarcodeImageStorage> barcodeFileStorageProvider,
      Provider<BitmapIO> imageFileIOProcessorProvider) {
    return new SaveBarcodeTakenPictureUseCase_Factory(barcodeFileStorageProvider, imageFileIOProcessorProvider);
  }

  public static SaveBarcodeTakenPictureUseCase newInstance(BarcodeImageStorage barcodeFileStorage,
      BitmapIO imageFileIOProcessor) {
    return new SaveBarcodeTakenPictureUseCase(barcodeFileStorage, imageFileIOProcessor);
  }
}
