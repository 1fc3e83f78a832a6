package app.di;

import android.content.Context;
import app.pdf.composer.ComposerCache;

/**
 * Supplies ComposerCache from AppModule.provideComposerCache. Context is its only input and is
 * fetched every time get() runs.
 */
public final class SettingsProvider implements b9.a_2<ComposerCache> {
  private final AppModule module;

  private final b9.a_2<Context> androidAppModuleProvider;

  public SettingsProvider(AppModule module, b9.a_2<Context> androidAppModuleProvider) {
    this.module = module;
    this.androidAppModuleProvider = androidAppModuleProvider;
  }

  @Override
  public ComposerCache get() {
    return provideSettings(module, androidAppModuleProvider.get());
  }

  public static SettingsProvider create(AppModule module,
      b9.a_2<Context> androidAppModuleProvider) {
    return new SettingsProvider(module, androidAppModuleProvider);
  }

  public static ComposerCache provideSettings(AppModule instance, Context androidAppModule) {
    return v5.b_2.c(instance.provideComposerCache(androidAppModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
