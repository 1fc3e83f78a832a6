package app.di;

import blobs.BlobManager;
import io.gallero.sdk.process.ImageProcessor;

/**
 * Supplies ImageProcessor from AppModule.provideImageProcessor. ContourPipelineProvider and
 * ResultProvider both take this type.
 */
public final class ImageProcessorProvider implements b9.a_2<ImageProcessor> {
  private final AppModule module;

  private final b9.a_2<BlobManager> blobManagerProvider;

  public ImageProcessorProvider(AppModule module,
      b9.a_2<BlobManager> blobManagerProvider) {
    this.module = module;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public ImageProcessor get() {
    // BlobManager is the only input and is resolved on every call.
    return provideImageProcessor(module, blobManagerProvider.get());
  }

  public static ImageProcessorProvider create(AppModule module,
      b9.a_2<BlobManager> blobManagerProvider) {
    return new ImageProcessorProvider(module, blobManagerProvider);
  }

  public static ImageProcessor provideImageProcessor(AppModule instance, BlobManager blobManager) {
    return v5.b_2.c(instance.provideImageProcessor(blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
