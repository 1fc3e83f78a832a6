/*
 * Builds a PageImageProcessor through AppModule.providePageImageProcessor from three dependencies:
 * PageImages, a ContourDetector and an ImageProcessor. Each is held as a Provider and resolved
 * only when get() runs, so constructing this class creates none of them. The static
 * provideContourPipeline does the actual module call and null check, and create only wraps the
 * constructor.
 */
package app.di;

import app.document.processing.PageImageProcessor;
import app.page.PageImages;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.process.ImageProcessor;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ContourPipelineProvider implements Provider<PageImageProcessor> {
  private final AppModule module;

  private final Provider<PageImages> fileIOProcessorProvider;

  private final Provider<ContourDetector> contourDetectorProvider;

  private final Provider<ImageProcessor> imageProcessorProvider;

  public ContourPipelineProvider(AppModule module,
      Provider<PageImages> fileIOProcessorProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    this.module = module;
    this.fileIOProcessorProvider = fileIOProcessorProvider;
    this.contourDetectorProvider = contourDetectorProvider;
    this.imageProcessorProvider = imageProcessorProvider;
  }

  @Override
  public PageImageProcessor get() {
    // Dependencies are resolved in parameter order on each call: PageImages, then ContourDetector,
    // then ImageProcessor. If one throws, the later ones are not fetched.
    return provideContourPipeline(module, fileIOProcessorProvider.get(), contourDetectorProvider.get(), imageProcessorProvider.get());
  }

  public static ContourPipelineProvider create(AppModule module,
      Provider<PageImages> fileIOProcessorProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider) {
    return new ContourPipelineProvider(module, fileIOProcessorProvider, contourDetectorProvider, imageProcessorProvider);
  }

  public static PageImageProcessor provideContourPipeline(AppModule instance,
      PageImages fileIOProcessor, ContourDetector contourDetector,
      ImageProcessor imageProcessor) {
    // A null result from the module throws NullPointerException here rather than reaching the
    // caller.
    return Preconditions.checkNotNull(instance.providePageImageProcessor(fileIOProcessor, contourDetector, imageProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
