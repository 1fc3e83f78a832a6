package app.di;

import blobs.BlobManager;
import lorsalin.DcRecognizer;
import io.gallero.sap.SapManager;

public final class SessionProvider implements b9.a_2<DcRecognizer> {
  /**
   * Delegates to AppModule.provideDisabilityCertRecognizer, which yields a DcRecognizer.
   */
  public static DcRecognizer provideSession(AppModule instance, SapManager passportModule,
      BlobManager blobManager) {
    return v5.b_2.c(instance.provideDisabilityCertRecognizer(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
