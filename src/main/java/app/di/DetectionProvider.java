/*
 * Supplies PageImages by calling ScanModule.createPageStorageManager with a PageProcessor, a
 * PageStorage and an ImageFileIOProcessor. The three inputs are stored as Providers and resolved
 * only inside get(), in that order. They are then passed to the static provideDetection, which
 * throws NullPointerException if the module returns null. Because get() resolves them afresh each
 * time, any sharing of these objects across calls is decided by the providers passed in, not here.
 */
package app.di;

import app.page.PageImages;
import app.page.PageProcessor;
import app.page.PageStorage;
import encryption.ImageFileIOProcessor;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DetectionProvider implements Provider<PageImages> {
  private final ScanModule module;

  /**
   * Despite its name, this yields a PageProcessor, which becomes the first argument to
   * createPageStorageManager.
   */
  private final Provider<PageProcessor> pageStorageManagerProvider;

  private final Provider<PageStorage> pageCornerStorageProvider;

  private final Provider<ImageFileIOProcessor> uploadManagerProvider;

  public DetectionProvider(ScanModule module,
      Provider<PageProcessor> pageStorageManagerProvider,
      Provider<PageStorage> pageCornerStorageProvider,
      Provider<ImageFileIOProcessor> uploadManagerProvider) {
    this.module = module;
    this.pageStorageManagerProvider = pageStorageManagerProvider;
    this.pageCornerStorageProvider = pageCornerStorageProvider;
    this.uploadManagerProvider = uploadManagerProvider;
  }

  @Override
  public PageImages get() {
    return provideDetection(module, pageStorageManagerProvider.get(), pageCornerStorageProvider.get(), uploadManagerProvider.get());
  }

  public static DetectionProvider create(ScanModule module,
      Provider<PageProcessor> pageStorageManagerProvider,
      Provider<PageStorage> pageCornerStorageProvider,
      Provider<ImageFileIOProcessor> uploadManagerProvider) {
    return new DetectionProvider(module, pageStorageManagerProvider, pageCornerStorageProvider, uploadManagerProvider);
  }

  public static PageImages provideDetection(ScanModule instance,
      PageProcessor pageStorageManager, PageStorage pageCornerStorage,
      ImageFileIOProcessor uploadManager) {
    return Preconditions.checkNotNull(instance.createPageStorageManager(pageStorageManager, pageCornerStorage, uploadManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
