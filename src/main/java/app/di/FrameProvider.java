/*
 * Supplies BitmapIO by passing an ImageFileIOProcessor to ScanModule.wrapFileIOProcessor. The
 * processor comes from a Provider resolved on each get(). The static provideFrame performs the
 * call and throws NullPointerException if the module returns null.
 */
package app.di;

import encryption.BitmapIO;
import encryption.ImageFileIOProcessor;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class FrameProvider implements Provider<BitmapIO> {
  private final ScanModule module;

  /**
   * Despite the name, this yields an ImageFileIOProcessor, the only input to wrapFileIOProcessor.
   */
  private final Provider<ImageFileIOProcessor> uploadManagerProvider;

  public FrameProvider(ScanModule module, Provider<ImageFileIOProcessor> uploadManagerProvider) {
    this.module = module;
    this.uploadManagerProvider = uploadManagerProvider;
  }

  @Override
  public BitmapIO get() {
    return provideFrame(module, uploadManagerProvider.get());
  }

  public static FrameProvider create(ScanModule module,
      Provider<ImageFileIOProcessor> uploadManagerProvider) {
    return new FrameProvider(module, uploadManagerProvider);
  }

  public static BitmapIO provideFrame(ScanModule instance, ImageFileIOProcessor uploadManager) {
    return Preconditions.checkNotNull(instance.wrapFileIOProcessor(uploadManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
