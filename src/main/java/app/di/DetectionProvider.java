package app.di;

import app.page.PageImages;
import app.page.PageProcessor;
import app.page.PageStorage;
import encryption.ImageFileIOProcessor;

/**
 * Supplies PageImages, built by ScanModule.createPageStorageManager from a PageProcessor, a
 * PageStorage and an ImageFileIOProcessor.
 */
public final class DetectionProvider implements b9.a_2<PageImages> {
  private final ScanModule module;

  private final b9.a_2<PageProcessor> pageStorageManagerProvider;

  private final b9.a_2<PageStorage> pageCornerStorageProvider;

  private final b9.a_2<ImageFileIOProcessor> uploadManagerProvider;

  public DetectionProvider(ScanModule module,
      b9.a_2<PageProcessor> pageStorageManagerProvider,
      b9.a_2<PageStorage> pageCornerStorageProvider,
      b9.a_2<ImageFileIOProcessor> uploadManagerProvider) {
    this.module = module;
    this.pageStorageManagerProvider = pageStorageManagerProvider;
    this.pageCornerStorageProvider = pageCornerStorageProvider;
    this.uploadManagerProvider = uploadManagerProvider;
  }

  @Override
  public PageImages get() {
    // The PageProcessor is read first, then PageStorage, then the ImageFileIOProcessor. All three
    // are resolved on every call; none is kept.
    return provideDetection(module, pageStorageManagerProvider.get(), pageCornerStorageProvider.get(), uploadManagerProvider.get());
  }

  public static DetectionProvider create(ScanModule module,
      b9.a_2<PageProcessor> pageStorageManagerProvider,
      b9.a_2<PageStorage> pageCornerStorageProvider,
      b9.a_2<ImageFileIOProcessor> uploadManagerProvider) {
    return new DetectionProvider(module, pageStorageManagerProvider, pageCornerStorageProvider, uploadManagerProvider);
  }

  public static PageImages provideDetection(ScanModule instance,
      PageProcessor pageStorageManager, PageStorage pageCornerStorage,
      ImageFileIOProcessor uploadManager) {
    return v5.b_2.c(instance.createPageStorageManager(pageStorageManager, pageCornerStorage, uploadManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
