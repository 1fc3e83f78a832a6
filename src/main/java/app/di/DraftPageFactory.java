/*
 * Creates the DraftPageStorage by calling ScanModule.createPageStorageProcessor with the current
 * ImageStorageSettings, which come from a provider when get() runs. In GalleroComponent that
 * settings provider and this factory are both wrapped in DoubleCheck, so one storage object is
 * built from the same settings object that draftPagesProvider and documentPageProcessor use.
 */
package app.di;

import app.page.DraftPageStorage;
import app.page.ImageStorageSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DraftPageFactory implements Provider<DraftPageStorage> {
  private final ScanModule flowModule;

  private final Provider<ImageStorageSettings> draftPageScannerProvider;

  public DraftPageFactory(ScanModule flowModule,
      Provider<ImageStorageSettings> draftPageScannerProvider) {
    this.flowModule = flowModule;
    this.draftPageScannerProvider = draftPageScannerProvider;
  }

  @Override
  public DraftPageStorage get() {
    return provideDraftPage(flowModule, draftPageScannerProvider.get());
  }

  public static DraftPageFactory create(ScanModule flowModule,
      Provider<ImageStorageSettings> draftPageScannerProvider) {
    return new DraftPageFactory(flowModule, draftPageScannerProvider);
  }

  public static DraftPageStorage provideDraftPage(ScanModule instance,
      ImageStorageSettings options) {
    return Preconditions.checkNotNull(instance.createPageStorageProcessor(options), "Cannot return null from a non-@Nullable @Provides method");
  }
}
