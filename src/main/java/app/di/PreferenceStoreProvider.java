/*
 * Static helper that builds DraftStoreSettings from SharedPreferences via
 * AppModule.provideDraftStoreSettings, turning a null module result into NullPointerException with
 * the fixed message.
 */
package app.di;

import android.content.SharedPreferences;
import draftextraction.DraftStoreSettings;
import dagger.internal.Preconditions;

public final class PreferenceStoreProvider {
  public static DraftStoreSettings providePreferenceStore(AppModule instance,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(instance.provideDraftStoreSettings(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
