/*
 * Turns AppModule.providePayformDetector into a Provider. get() pulls a SapManager and a
 * BlobManager from their providers, and the static method hands both to the module and rejects a
 * null result. Nothing is kept between calls, so each get() resolves both dependencies and asks
 * the module anew.
 */
package app.di;

import blobs.BlobManager;
import dagger.internal.Preconditions;
import io.gallero.sap.SapManager;
import javax.inject.Provider;
import scanner.payform.PayFormRecognizer;

/**
 * Supplies the PayFormRecognizer that AppModule.providePayformDetector picks by tier and licence.
 */
public final class PayFormRecognizerProvider implements Provider<PayFormRecognizer> {
  private final AppModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public PayFormRecognizerProvider(AppModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public PayFormRecognizer get() {
    // Java evaluates arguments left to right, so SapManager is resolved before BlobManager, and
    // both before the module is called. If either provider throws, the module never runs.
    return providePayFormRecognizer(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  public static PayFormRecognizerProvider create(AppModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new PayFormRecognizerProvider(module, sapManagerProvider, blobManagerProvider);
  }

  public static PayFormRecognizer providePayFormRecognizer(AppModule instance,
      SapManager sapManager,
      BlobManager blobManager) {
    // A null recognizer from the module throws NullPointerException here rather than reaching the
    // caller.
    return Preconditions.checkNotNull(instance.providePayformDetector(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
