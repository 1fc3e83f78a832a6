/*
 * Supplies a PageProcessor from AppModule.providePageStorageProcessor, which takes six inputs: a
 * ContourDetector, a PageStorage, a DraftPageStorage, ImageStorageSettings, an ImageProcessor and
 * a BitmapIO. All six are stored as Providers and resolved inside get() in that order. They are
 * then passed positionally to the static provideResult, which throws NullPointerException with the
 * fixed message if the module returns null. Nothing is cached, so each get() resolves every
 * provider and calls the module again.
 */
package app.di;

import app.page.DraftPageStorage;
import app.page.ImageStorageSettings;
import app.page.PageProcessor;
import app.page.PageStorage;
import encryption.BitmapIO;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.process.ImageProcessor;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ResultProvider implements Provider<PageProcessor> {
  private final AppModule module;

  private final Provider<ContourDetector> contourDetectorProvider;

  /**
   * PageStorage is the type ConfigProvider in this package supplies.
   */
  private final Provider<PageStorage> pageCornerStorageProvider;

  private final Provider<DraftPageStorage> pageStorageMapperProvider;

  /**
   * ImageStorageSettings is the type OptionsProvider supplies. It is passed here directly, and it
   * is also what ConfigProvider feeds into createPageStorage.
   */
  private final Provider<ImageStorageSettings> storageConfigProvider;

  private final Provider<ImageProcessor> processorProvider;

  /**
   * Despite its name, this yields a BitmapIO, the type FrameProvider supplies, and it is the last
   * argument.
   */
  private final Provider<BitmapIO> fileIOProcessorProvider;

  public ResultProvider(AppModule module, Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageCornerStorageProvider,
      Provider<DraftPageStorage> pageStorageMapperProvider,
      Provider<ImageStorageSettings> storageConfigProvider,
      Provider<ImageProcessor> processorProvider,
      Provider<BitmapIO> fileIOProcessorProvider) {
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
    // A failure in an earlier provider leaves the later ones unread.
    return provideResult(module, contourDetectorProvider.get(), pageCornerStorageProvider.get(), pageStorageMapperProvider.get(), storageConfigProvider.get(), processorProvider.get(), fileIOProcessorProvider.get());
  }

  public static ResultProvider create(AppModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageStorage> pageCornerStorageProvider,
      Provider<DraftPageStorage> pageStorageMapperProvider,
      Provider<ImageStorageSettings> storageConfigProvider,
      Provider<ImageProcessor> processorProvider,
      Provider<BitmapIO> fileIOProcessorProvider) {
    return new ResultProvider(module, contourDetectorProvider, pageCornerStorageProvider, pageStorageMapperProvider, storageConfigProvider, processorProvider, fileIOProcessorProvider);
  }

  public static PageProcessor provideResult(AppModule instance,
      ContourDetector contourDetector, PageStorage pageCornerStorage,
      DraftPageStorage pageStorageMapper, ImageStorageSettings storageConfig,
      ImageProcessor processor, BitmapIO fileIOProcessor) {
    return Preconditions.checkNotNull(instance.providePageStorageProcessor(contourDetector, pageCornerStorage, pageStorageMapper, storageConfig, processor, fileIOProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
