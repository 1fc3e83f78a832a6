/*
 * Supplies a ComposerCache from AppModule.provideComposerCache, whose only input is an Android
 * Context. get() resolves the Context provider on each call and passes the value to the static
 * provideSettings, which rejects a null module result with NullPointerException. create is a plain
 * factory for the constructor.
 */
package app.di;

import android.content.Context;
import app.pdf.composer.ComposerCache;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SettingsProvider implements Provider<ComposerCache> {
  private final AppModule module;

  private final Provider<Context> androidAppModuleProvider;

  public SettingsProvider(AppModule module, Provider<Context> androidAppModuleProvider) {
    this.module = module;
    this.androidAppModuleProvider = androidAppModuleProvider;
  }

  @Override
  public ComposerCache get() {
    return provideSettings(module, androidAppModuleProvider.get());
  }

  public static SettingsProvider create(AppModule module,
      Provider<Context> androidAppModuleProvider) {
    return new SettingsProvider(module, androidAppModuleProvider);
  }

  public static ComposerCache provideSettings(AppModule instance, Context androidAppModule) {
    return Preconditions.checkNotNull(instance.provideComposerCache(androidAppModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
