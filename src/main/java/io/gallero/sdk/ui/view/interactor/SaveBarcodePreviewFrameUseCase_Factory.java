/*
 * Builds SaveBarcodePreviewFrameUseCase objects from a BarcodeImageStorage and a BitmapIO, drawing
 * one value from each provider on every get call and passing them to newInstance in that order.
 * Its inputs match SaveBarcodeTakenPictureUseCase_Factory exactly, so the same two providers can
 * serve both factories.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import app.page.BarcodeImageStorage;

import encryption.BitmapIO;

public final class SaveBarcodePreviewFrameUseCase_Factory implements Provider<SaveBarcodePreviewFrameUseCase> {
  private final Provider<BarcodeImageStorage> barcodeFileStorageProvider;

  private final Provider<BitmapIO> imageFileIOProcessorProvider;

  public SaveBarcodePreviewFrameUseCase_Factory(
      Provider<BarcodeImageStorage> barcodeFileStorageProvider,
      Provider<BitmapIO> imageFileIOProcessorProvider) {
    this.barcodeFileStorageProvider = barcodeFileStorageProvider;
    this.imageFileIOProcessorProvider = imageFileIOProcessorProvider;
  }

  @Override
  public SaveBarcodePreviewFrameUseCase get() {
    return newInstance(barcodeFileStorageProvider.get(), imageFileIOProcessorProvider.get());
  }

  public static SaveBarcodePreviewFrameUseCase_Factory create(
      Provider<BarcodeImageStorage> barcodeFileStorageProvider,
      Provider<BitmapIO> imageFileIOProcessorProvider) {
    return new SaveBarcodePreviewFrameUseCase_Factory(barcodeFileStorageProvider, imageFileIOProcessorProvider);
  }

  public static SaveBarcodePreviewFrameUseCase newInstance(BarcodeImageStorage barcodeFileStorage,
      BitmapIO imageFileIOProcessor) {
    return new SaveBarcodePreviewFrameUseCase(barcodeFileStorage, imageFileIOProcessor);
  }
}
