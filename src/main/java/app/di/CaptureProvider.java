package app.di;

import draft.DraftExtractor;
import draft.DraftStore;
import draft.DraftStoreSettings;

public final class CaptureProvider implements b9.a_2<DraftExtractor> {
  /**
   * Builds the DraftExtractor from the draft cache and its settings via
   * AppModule.provideDocumentDraftExtractor.
   */
  public static DraftExtractor provideCapture(AppModule instance,
      DraftStore scanStateCache, DraftStoreSettings scanStateSettings) {
    return v5.b_2.c(instance.provideDocumentDraftExtractor(scanStateCache, scanStateSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
