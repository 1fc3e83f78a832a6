package app.di;

import app.licenseplate.LicensePlateScanner;
import blobs.BlobManager;
import io.gallero.sap.SapManager;

/**
 * Supplies LicensePlateScanner through AppModule.provideLicensePlateScanner, from the same
 * SapManager and BlobManager pair as the other recognizer providers.
 */
public final class TextRecognizerProvider implements b9.a_2<LicensePlateScanner> {
  private final AppModule module;

  private final b9.a_2<SapManager> passportModuleProvider;

  private final b9.a_2<BlobManager> blobManagerProvider;

  public TextRecognizerProvider(AppModule module, b9.a_2<SapManager> passportModuleProvider,
      b9.a_2<BlobManager> blobManagerProvider) {
    this.module = module;
    this.passportModuleProvider = passportModuleProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public LicensePlateScanner get() {
    // Arguments are read left to right, so SapManager is obtained before BlobManager each time
    // get() runs.
    return provideTextRecognizer(module, passportModuleProvider.get(), blobManagerProvider.get());
  }

  public static TextRecognizerProvider create(AppModule module,
      b9.a_2<SapManager> passportModuleProvider, b9.a_2<BlobManager> blobManagerProvider) {
    return new TextRecognizerProvider(module, passportModuleProvider, blobManagerProvider);
  }

  public static LicensePlateScanner provideTextRecognizer(AppModule instance,
      SapManager passportModule, BlobManager blobManager) {
    return v5.b_2.c(instance.provideLicensePlateScanner(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
