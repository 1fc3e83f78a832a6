/*
 * Supplies an ImageProcessor from AppModule.provideImageProcessor, whose only input is a
 * BlobManager. get() resolves the BlobManager provider on every call and passes the result to the
 * static provideImageProcessor. That method turns a null module result into a
 * NullPointerException, and create just calls the constructor.
 */
package app.di;

import blobs.BlobManager;
import io.gallero.sdk.process.ImageProcessor;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ImageProcessorProvider implements Provider<ImageProcessor> {
  private final AppModule module;

  private final Provider<BlobManager> blobManagerProvider;

  public ImageProcessorProvider(AppModule module,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public ImageProcessor get() {
    return provideImageProcessor(module, blobManagerProvider.get());
  }

  public static ImageProcessorProvider create(AppModule module,
      Provider<BlobManager> blobManagerProvider) {
    return new ImageProcessorProvider(module, blobManagerProvider);
  }

  public static ImageProcessor provideImageProcessor(AppModule instance, BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideImageProcessor(blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
