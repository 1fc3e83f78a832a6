/*
 * Assembles the TextExtractor from four collaborators through ServiceModule.provideTextExtractor:
 * an Engine, PageImages, a PageImageProcessor and an OcrRecognizer. pageScannerProvider yields the
 * Engine, and pageRepositoryProvider yields the PageImages.
 */
package app.di;

import app.document.processing.PageImageProcessor;
import app.page.PageImages;
import dagger.internal.Preconditions;
import ocrengine.Engine;
import textextraction.TextExtractor;
import javax.inject.Provider;
import ocr2.OcrRecognizer;

public final class OcrFactory implements Provider<TextExtractor> {
  private final ServiceModule module;

  private final Provider<Engine> pageScannerProvider;

  private final Provider<PageImages> pageRepositoryProvider;

  private final Provider<PageImageProcessor> pageProcessorProvider;

  private final Provider<OcrRecognizer> exportProvider;

  public OcrFactory(ServiceModule module, Provider<Engine> pageScannerProvider,
      Provider<PageImages> pageRepositoryProvider,
      Provider<PageImageProcessor> pageProcessorProvider, Provider<OcrRecognizer> exportProvider) {
    this.module = module;
    this.pageScannerProvider = pageScannerProvider;
    this.pageRepositoryProvider = pageRepositoryProvider;
    this.pageProcessorProvider = pageProcessorProvider;
    this.exportProvider = exportProvider;
  }

  @Override
  public TextExtractor get() {
    // Java evaluates the four get() calls left to right. In GalleroComponent the Engine and
    // PageImageProcessor providers are not cached, while PageImages and the OcrRecognizer are. The
    // DoubleCheck around this factory means this method runs once per component.
    return provideOcrEngine(module, pageScannerProvider.get(), pageRepositoryProvider.get(), pageProcessorProvider.get(), exportProvider.get());
  }

  public static OcrFactory create(ServiceModule module, Provider<Engine> pageScannerProvider,
      Provider<PageImages> pageRepositoryProvider,
      Provider<PageImageProcessor> pageProcessorProvider, Provider<OcrRecognizer> exportProvider) {
    return new OcrFactory(module, pageScannerProvider, pageRepositoryProvider, pageProcessorProvider, exportProvider);
  }

  public static TextExtractor provideOcrEngine(ServiceModule instance, Engine pageScanner,
      PageImages pageRepository, PageImageProcessor pageProcessor, OcrRecognizer export) {
    return Preconditions.checkNotNull(instance.provideTextExtractor(pageScanner, pageRepository, pageProcessor, export), "Cannot return null from a non-@Nullable @Provides method");
  }
}
