/*
 * Assembles DetectSaveMultipleObjectsUseCase from four collaborators: a page image processor, page
 * image storage, a general image processor and a MultipleObjectsDetector. get pulls one value from
 * each provider in the constructor's order and passes them to newInstance, which makes the only
 * constructor call. The factory stores providers rather than values, so every get sees whatever
 * its providers return at that moment.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import app.document.processing.PageImageProcessor;
import app.page.PageImages;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sdk.process.ImageProcessor;

public final class DetectSaveMultipleObjectsUseCase_Factory implements Provider<DetectSaveMultipleObjectsUseCase> {
  /**
   * This is the PageImageProcessor from app.document.processing. SaveCameraFrameUseCase_Factory
   * and SaveTakenPictureUseCase_Factory take a different type, the one from app.page, so the two
   * providers cannot be swapped.
   */
  private final Provider<PageImageProcessor> pageProcessorProvider;

  /**
   * Holds the PageImages provider, whose value fills the second constructor argument.
   */
  private final Provider<PageImages> pageFileStorageProvider;

  private final Provider<ImageProcessor> imageProcessorProvider;

  private final Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider;

  public DetectSaveMultipleObjectsUseCase_Factory(
      Provider<PageImageProcessor> pageProcessorProvider,
      Provider<PageImages> pageFileStorageProvider,
      Provider<ImageProcessor> imageProcessorProvider,
      Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider) {
    this.pageProcessorProvider = pageProcessorProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.imageProcessorProvider = imageProcessorProvider;
    this.multipleObjectsDetectorProvider = multipleObjectsDetectorProvider;
  }

  @Override
  public DetectSaveMultipleObjectsUseCase get() {
    return newInstance(pageProcessorProvider.get(), pageFileStorageProvider.get(), imageProcessorProvider.get(), multipleObjectsDetectorProvider.get());
  }

  public static DetectSaveMultipleObjectsUseCase_Factory create(
      Provider<PageImageProcessor> pageProcessorProvider,
      Provider<PageImages> pageFileStorageProvider,
      Provider<ImageProcessor> imageProcessorProvider,
      Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider) {
    return new DetectSaveMultipleObjectsUseCase_Factory(pageProcessorProvider, pageFileStorageProvider, imageProcessorProvider, multipleObjectsDetectorProvider);
  }

  public static DetectSaveMultipleObjectsUseCase newInstance(PageImageProcessor pageProcessor,
      PageImages pageFileStorage, ImageProcessor imageProcessor,
      MultipleObjectsDetector multipleObjectsDetector) {
    return new DetectSaveMultipleObjectsUseCase(pageProcessor, pageFileStorage, imageProcessor, multipleObjectsDetector);
  }
}
