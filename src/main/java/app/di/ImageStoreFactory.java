/*
 * Obtains the ImageFileIOProcessor from ScanModule.createFileIOProcessor and throws
 * NullPointerException on null. GalleroComponent caches it with DoubleCheck, and that one
 * processor feeds the BitmapIO, fileIoHandler, PageImages and the PDF composer.
 */
package app.di;

import dagger.internal.Preconditions;
import encryption.ImageFileIOProcessor;
import javax.inject.Provider;

public final class ImageStoreFactory implements Provider<ImageFileIOProcessor> {
  private final ScanModule flowModule;

  public ImageStoreFactory(ScanModule flowModule) {
    this.flowModule = flowModule;
  }

  @Override
  public ImageFileIOProcessor get() {
    return provideImageStore(flowModule);
  }

  public static ImageStoreFactory create(ScanModule flowModule) {
    return new ImageStoreFactory(flowModule);
  }

  public static ImageFileIOProcessor provideImageStore(ScanModule instance) {
    return Preconditions.checkNotNull(instance.createFileIOProcessor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
