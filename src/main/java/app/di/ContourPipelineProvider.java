package app.di;

import processing.PageImageProcessor;
import app.page.PageImages;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.process.ImageProcessor;

/**
 * Supplies processing.PageImageProcessor, not the page.PageImageProcessor from ImageCropProvider.
 * It is built from PageImages, a ContourDetector and an ImageProcessor.
 */
public final class ContourPipelineProvider implements b9.a_2<PageImageProcessor> {
  private final AppModule module;

  private final b9.a_2<PageImages> fileIOProcessorProvider;

  private final b9.a_2<ContourDetector> contourDetectorProvider;

  private final b9.a_2<ImageProcessor> imageProcessorProvider;

  public ContourPipelineProvider(AppModule module,
      b9.a_2<PageImages> fileIOProcessorProvider,
      b9.a_2<ContourDetector> contourDetectorProvider,
      b9.a_2<ImageProcessor> imageProcessorProvider) {
    this.module = module;
    this.fileIOProcessorProvider = fileIOProcessorProvider;
    this.contourDetectorProvider = contourDetectorProvider;
    this.imageProcessorProvider = imageProcessorProvider;
  }

  @Override
  public PageImageProcessor get() {
    // All three inputs are fetched on every call, in the order the module method declares them,
    // and none is stored here.
    return provideContourPipeline(module, fileIOProcessorProvider.get(), contourDetectorProvider.get(), imageProcessorProvider.get());
  }

  public static ContourPipelineProvider create(AppModule module,
      b9.a_2<PageImages> fileIOProcessorProvider,
      b9.a_2<ContourDetector> contourDetectorProvider,
      b9.a_2<ImageProcessor> imageProcessorProvider) {
    return new ContourPipelineProvider(module, fileIOProcessorProvider, contourDetectorProvider, imageProcessorProvider);
  }

  public static PageImageProcessor provideContourPipeline(AppModule instance,
      PageImages fileIOProcessor, ContourDetector contourDetector,
      ImageProcessor imageProcessor) {
    return v5.b_2.c(instance.provideContourPipeline(fileIOProcessor, contourDetector, imageProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
