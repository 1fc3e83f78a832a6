/*
 * Supplies a LicensePlateScanner from AppModule.provideLicensePlateScanner, built from a
 * SapManager and a BlobManager. Each input is held as a Provider and resolved only inside get(),
 * SapManager first, and the values are passed to the static provideTextRecognizer. That method
 * performs the module call and throws NullPointerException with the fixed message if the module
 * returns null. No scanner is cached, so each get() asks the module again.
 */
package app.di;

import app.licenseplate.LicensePlateScanner;
import blobs.BlobManager;
import io.gallero.sap.SapManager;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class TextRecognizerProvider implements Provider<LicensePlateScanner> {
  private final AppModule module;

  private final Provider<SapManager> passportModuleProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public TextRecognizerProvider(AppModule module, Provider<SapManager> passportModuleProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public LicensePlateScanner get() {
    return provideTextRecognizer(module, passportModuleProvider.get(), blobManagerProvider.get());
  }

  public static TextRecognizerProvider create(AppModule module,
      Provider<SapManager> passportModuleProvider, Provider<BlobManager> blobManagerProvider) {
    return new TextRecognizerProvider(module, passportModuleProvider, blobManagerProvider);
  }

  public static LicensePlateScanner provideTextRecognizer(AppModule instance,
      SapManager passportModule, BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideLicensePlateScanner(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
