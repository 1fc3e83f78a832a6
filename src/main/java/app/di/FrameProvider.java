package app.di;

import encryption.BitmapIO;
import encryption.ImageFileIOProcessor;

/**
 * Supplies BitmapIO by having ScanModule wrap an ImageFileIOProcessor. The processor is fetched
 * anew on every get() and never held here.
 */
public final class FrameProvider implements b9.a_2<BitmapIO> {
  private final ScanModule module;

  private final b9.a_2<ImageFileIOProcessor> uploadManagerProvider;

  public FrameProvider(ScanModule module, b9.a_2<ImageFileIOProcessor> uploadManagerProvider) {
    this.module = module;
    this.uploadManagerProvider = uploadManagerProvider;
  }

  @Override
  public BitmapIO get() {
    return provideFrame(module, uploadManagerProvider.get());
  }

  public static FrameProvider create(ScanModule module,
      b9.a_2<ImageFileIOProcessor> uploadManagerProvider) {
    return new FrameProvider(module, uploadManagerProvider);
  }

  /**
   * Static, so a caller that already holds a ScanModule and a processor can get the wrapper
   * without building this provider.
   */
  public static BitmapIO provideFrame(ScanModule instance, ImageFileIOProcessor uploadManager) {
    return v5.b_2.c(instance.wrapFileIOProcessor(uploadManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
