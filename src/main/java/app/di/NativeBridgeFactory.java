/*
 * Turns the ImageFileIOProcessor into a FileIoHandler via ServiceModule.provideFileIOProcessor.
 * GalleroComponent uses only the static method, passing its cached processor on every
 * fileIoHandler call, so no FileIoHandler is cached. get() serves callers that hold the factory
 * itself.
 */
package app.di;

import dagger.internal.Preconditions;
import encryption.ImageFileIOProcessor;
import fileio.FileIoHandler;
import javax.inject.Provider;

public final class NativeBridgeFactory implements Provider<FileIoHandler> {
  private final ServiceModule module;

  private final Provider<ImageFileIOProcessor> imageStoreProvider;

  public NativeBridgeFactory(ServiceModule module,
      Provider<ImageFileIOProcessor> imageStoreProvider) {
    this.module = module;
    this.imageStoreProvider = imageStoreProvider;
  }

  @Override
  public FileIoHandler get() {
    return provideNativeBridge(module, imageStoreProvider.get());
  }

  public static FileIoHandler provideNativeBridge(ServiceModule instance,
      ImageFileIOProcessor imageStore) {
    return Preconditions.checkNotNull(instance.provideFileIOProcessor(imageStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
