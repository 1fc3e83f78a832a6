/*
 * Supplies a GenericTextRecognizer through AppModule.provideTextLineRecognizer, built from a
 * SapManager and a BlobManager. Both are held as Providers and resolved only inside get(),
 * SapManager first, then passed to the static providePdfOptions. That method calls the module and
 * turns a null result into a NullPointerException with the fixed message. create is a plain
 * factory.
 */
package app.di;

import blobs.BlobManager;
import io.gallero.sap.SapManager;
import app.ocr3.GenericTextRecognizer;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class PdfOptionsProvider implements Provider<GenericTextRecognizer> {
  private final AppModule module;

  private final Provider<SapManager> passportModuleProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public PdfOptionsProvider(AppModule module, Provider<SapManager> passportModuleProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public GenericTextRecognizer get() {
    // Nothing is cached, so each call goes back to the module.
    return providePdfOptions(module, passportModuleProvider.get(), blobManagerProvider.get());
  }

  public static PdfOptionsProvider create(AppModule module,
      Provider<SapManager> passportModuleProvider, Provider<BlobManager> blobManagerProvider) {
    return new PdfOptionsProvider(module, passportModuleProvider, blobManagerProvider);
  }

  public static GenericTextRecognizer providePdfOptions(AppModule instance,
      SapManager passportModule, BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideTextLineRecognizer(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
