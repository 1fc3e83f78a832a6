/*
 * Static helper that builds a DraftStore from a SnappingDocumentStore and SharedPreferences
 * through AppModule.provideDraftCache, turning a null result into NullPointerException with the
 * fixed message.
 */
package app.di;

import android.content.SharedPreferences;
import app.page.SnappingDocumentStore;
import draftextraction.DraftStore;
import dagger.internal.Preconditions;

public final class ScanStateProvider {
  public static DraftStore provideScanState(AppModule instance, SnappingDocumentStore storage,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(instance.provideDraftCache(storage, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
