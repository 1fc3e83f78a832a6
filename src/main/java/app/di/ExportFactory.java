/*
 * Produces the OcrRecognizer from ServiceModule.provideTextOrientationScanner, feeding it a
 * SapManager and a BlobManager. GalleroComponent caches the result through DoubleCheck as
 * exportProvider and passes that provider to OcrFactory, so the TextExtractor receives this
 * recognizer.
 */
package app.di;

import blobs.BlobManager;
import dagger.internal.Preconditions;
import io.gallero.sap.SapManager;
import javax.inject.Provider;
import ocr2.OcrRecognizer;

public final class ExportFactory implements Provider<OcrRecognizer> {
  private final ServiceModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> draftStoreProvider;

  public ExportFactory(ServiceModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> draftStoreProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.draftStoreProvider = draftStoreProvider;
  }

  @Override
  public OcrRecognizer get() {
    // Both arguments are resolved when get() runs, the SapManager first. Because the BlobManager
    // provider is not cached, a new BlobManager is built for this recognizer.
    return provideExport(module, sapManagerProvider.get(), draftStoreProvider.get());
  }

  public static ExportFactory create(ServiceModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> draftStoreProvider) {
    return new ExportFactory(module, sapManagerProvider, draftStoreProvider);
  }

  public static OcrRecognizer provideExport(ServiceModule instance, SapManager sapManager,
      BlobManager draftStore) {
    return Preconditions.checkNotNull(instance.provideTextOrientationScanner(sapManager, draftStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
