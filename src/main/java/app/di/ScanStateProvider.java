package app.di;

import android.content.SharedPreferences;
import app.page.SnappingDocumentStore;
import draft.DraftStore;

public final class ScanStateProvider implements b9.a_2<DraftStore> {
  /**
   * Supplies the DraftStore from AppModule.provideDraftCache, backed by the document store and
   * SharedPreferences.
   */
  public static DraftStore provideScanState(AppModule instance, SnappingDocumentStore storage,
      SharedPreferences sharedPreferences) {
    return v5.b_2.c(instance.provideDraftCache(storage, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
