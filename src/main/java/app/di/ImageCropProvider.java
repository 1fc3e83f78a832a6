package app.di;

import page.PageImageProcessor;
import app.page.PageProcessor;

public final class ImageCropProvider implements b9.a_2<PageImageProcessor> {
  /**
   * Returns page.PageImageProcessor, a different type from the processing.PageImageProcessor in
   * ContourPipelineProvider.
   */
  public static PageImageProcessor provideImageCrop(AppModule instance,
      PageProcessor contourDetectorStorage) {
    return v5.b_2.c(instance.providePageStorageWrapper(contourDetectorStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
