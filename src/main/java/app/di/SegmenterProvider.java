package app.di;

import blobs.BlobManager;
import io.gallero.sap.SapManager;
import app.mrz.MrzRecognition;

public final class SegmenterProvider implements b9.a_2<MrzRecognition> {
  /**
   * Supplies MrzRecognition via AppModule.provideMrzRecognizer from SapManager and BlobManager.
   */
  public static MrzRecognition provideSegmenter(AppModule instance, SapManager passportModule,
      BlobManager blobManager) {
    return v5.b_2.c(instance.provideMrzRecognizer(passportModule, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
