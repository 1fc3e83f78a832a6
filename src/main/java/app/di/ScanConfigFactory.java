/*
 * Adapts an ImageBinarizer into the OcrPdfRenderer.BitmapBinarizer through
 * ServiceModule.provideBitmapBinarizer. In GalleroComponent neither this factory nor its
 * ImageBinarizer source is wrapped in DoubleCheck, so RegistryProvider and
 * PdfOcrEngineFactoryProvider, which take it, get no cached binarizer. The ImageBinarizer source
 * draws on the cached ImageProcessor.
 */
package app.di;

import binarize.ImageBinarizer;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ocr.OcrPdfRenderer;

public final class ScanConfigFactory implements Provider<OcrPdfRenderer.BitmapBinarizer> {
  private final ServiceModule module;

  private final Provider<ImageBinarizer> scanConfigProvider;

  public ScanConfigFactory(ServiceModule module,
      Provider<ImageBinarizer> scanConfigProvider) {
    this.module = module;
    this.scanConfigProvider = scanConfigProvider;
  }

  @Override
  public OcrPdfRenderer.BitmapBinarizer get() {
    return provideScanConfig(module, scanConfigProvider.get());
  }

  public static ScanConfigFactory create(ServiceModule module,
      Provider<ImageBinarizer> scanConfigProvider) {
    return new ScanConfigFactory(module, scanConfigProvider);
  }

  public static OcrPdfRenderer.BitmapBinarizer provideScanConfig(ServiceModule instance,
      ImageBinarizer scanConfig) {
    return Preconditions.checkNotNull(instance.provideBitmapBinarizer(scanConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
