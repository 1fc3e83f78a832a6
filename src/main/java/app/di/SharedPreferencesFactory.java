/*
 * Reads the SharedPreferences from AppContext.getSharedPreferences and rejects null.
 * GalleroComponent caches it with DoubleCheck, so the storage, settings and preference stores
 * throughout the graph share one SharedPreferences instance.
 */
package app.di;

import android.content.SharedPreferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Provider<SharedPreferences> {
  private final AppContext module;

  public SharedPreferencesFactory(AppContext module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module);
  }

  public static SharedPreferencesFactory create(AppContext module) {
    return new SharedPreferencesFactory(module);
  }

  public static SharedPreferences provideSharedPreferences(AppContext instance) {
    return Preconditions.checkNotNull(instance.getSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
