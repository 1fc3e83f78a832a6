package app.di;

import app.page.DraftPageStorage;
import app.page.ImageStorageSettings;
import app.page.PageProcessor;
import app.page.PageStorage;
import encryption.BitmapIO;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.process.ImageProcessor;

/**
 * Supplies PageProcessor through AppModule.providePageStorageProcessor. PageProcessor is in turn
 * an input to DetectionProvider, MapperProvider and ImageCropProvider.
 */
public final class ResultProvider implements b9.a_2<PageProcessor> {
  private final AppModule module;

  private final b9.a_2<ContourDetector> contourDetectorProvider;

  private final b9.a_2<PageStorage> pageCornerStorageProvider;

  private final b9.a_2<DraftPageStorage> pageStorageMapperProvider;

  private final b9.a_2<ImageStorageSettings> storageConfigProvider;

  private final b9.a_2<ImageProcessor> processorProvider;

  private final b9.a_2<BitmapIO> fileIOProcessorProvider;

  public ResultProvider(AppModule module, b9.a_2<ContourDetector> contourDetectorProvider,
      b9.a_2<PageStorage> pageCornerStorageProvider,
      b9.a_2<DraftPageStorage> pageStorageMapperProvider,
      b9.a_2<ImageStorageSettings> storageConfigProvider,
      b9.a_2<ImageProcessor> processorProvider,
      b9.a_2<BitmapIO> fileIOProcessorProvider) {
    this.module = module;
    this.contourDetectorProvider = contourDetectorProvider;
    this.pageCornerStorageProvider = pageCornerStorageProvider;
    this.pageStorageMapperProvider = pageStorageMapperProvider;
    this.storageConfigProvider = storageConfigProvider;
    this.processorProvider = processorProvider;
    this.fileIOProcessorProvider = fileIOProcessorProvider;
  }

  @Override
  public PageProcessor get() {
    // Six providers are read in this order on each call: ContourDetector, PageStorage,
    // DraftPageStorage, ImageStorageSettings, ImageProcessor, BitmapIO. BitmapIO is the type
    // FrameProvider builds by wrapping an ImageFileIOProcessor.
    return provideResult(module, contourDetectorProvider.get(), pageCornerStorageProvider.get(), pageStorageMapperProvider.get(), storageConfigProvider.get(), processorProvider.get(), fileIOProcessorProvider.get());
  }

  public static ResultProvider create(AppModule module,
      b9.a_2<ContourDetector> contourDetectorProvider,
      b9.a_2<PageStorage> pageCornerStorageProvider,
      b9.a_2<DraftPageStorage> pageStorageMapperProvider,
      b9.a_2<ImageStorageSettings> storageConfigProvider,
      b9.a_2<ImageProcessor> processorProvider,
      b9.a_2<BitmapIO> fileIOProcessorProvider) {
    return new ResultProvider(module, contourDetectorProvider, pageCornerStorageProvider, pageStorageMapperProvider, storageConfigProvider, processorProvider, fileIOProcessorProvider);
  }

  public static PageProcessor provideResult(AppModule instance,
      ContourDetector contourDetector, PageStorage pageCornerStorage,
      DraftPageStorage pageStorageMapper, ImageStorageSettings storageConfig,
      ImageProcessor processor, BitmapIO fileIOProcessor) {
    return v5.b_2.c(instance.providePageStorageProcessor(contourDetector, pageCornerStorage, pageStorageMapper, storageConfig, processor, fileIOProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
