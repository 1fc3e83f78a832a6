/*
 * Static helper that asks AppModule for a DraftExtractor built from a DraftStore and its settings,
 * and throws NullPointerException with the fixed message if the module returns null.
 */
package app.di;

import draftextraction.DraftExtractor;
import draftextraction.DraftStore;
import draftextraction.DraftStoreSettings;
import dagger.internal.Preconditions;

public final class CaptureProvider {
  public static DraftExtractor provideCapture(AppModule instance,
      DraftStore scanStateCache, DraftStoreSettings scanStateSettings) {
    return Preconditions.checkNotNull(instance.provideDocumentDraftExtractor(scanStateCache, scanStateSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
