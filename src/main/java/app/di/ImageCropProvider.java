/*
 * Static helper returning the PageImageProcessor that AppModule.providePageStorageWrapper builds
 * from a given PageProcessor, throwing NullPointerException if the module gives back null.
 */
package app.di;

import app.page.PageImageProcessor;
import app.page.PageProcessor;
import dagger.internal.Preconditions;

public final class ImageCropProvider {
  public static PageImageProcessor provideImageCrop(AppModule instance,
      PageProcessor contourDetectorStorage) {
    return Preconditions.checkNotNull(instance.providePageStorageWrapper(contourDetectorStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
