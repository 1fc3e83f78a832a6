/*
 * Supplies the ChequeRecognizer2 through ServiceModule.provideChequeRecognizer from a SapManager
 * and a BlobManager. GalleroComponent wraps it in DoubleCheck, so the recognizer and the
 * BlobManager it receives are built on the first get() only.
 */
package app.di;

import blobs.BlobManager;
import dagger.internal.Preconditions;
import io.gallero.sap.SapManager;
import javax.inject.Provider;
import scanner.cheque.ChequeRecognizer2;

public final class ScanHistoryFactory implements Provider<ChequeRecognizer2> {
  private final ServiceModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> draftStoreProvider;

  public ScanHistoryFactory(ServiceModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> draftStoreProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.draftStoreProvider = draftStoreProvider;
  }

  @Override
  public ChequeRecognizer2 get() {
    // Arguments resolve left to right: first the cached SapManager, then a BlobManager from the
    // uncached provider, which runs the whole SdkFileStorage and BlobLister chain.
    return provideScanHistory(module, sapManagerProvider.get(), draftStoreProvider.get());
  }

  public static ScanHistoryFactory create(ServiceModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> draftStoreProvider) {
    return new ScanHistoryFactory(module, sapManagerProvider, draftStoreProvider);
  }

  public static ChequeRecognizer2 provideScanHistory(ServiceModule instance, SapManager sapManager,
      BlobManager draftStore) {
    return Preconditions.checkNotNull(instance.provideChequeRecognizer(sapManager, draftStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
