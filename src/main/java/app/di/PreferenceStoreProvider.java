package app.di;

import android.content.SharedPreferences;
import draft.DraftStoreSettings;

public final class PreferenceStoreProvider implements b9.a_2<DraftStoreSettings> {
  /**
   * Builds DraftStoreSettings from SharedPreferences. CaptureProvider takes this type alongside a
   * DraftStore.
   */
  public static DraftStoreSettings providePreferenceStore(AppModule instance,
      SharedPreferences sharedPreferences) {
    return v5.b_2.c(instance.provideDraftStoreSettings(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
