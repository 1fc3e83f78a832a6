/*
 * Exposes AppContext.getContext to the graph and rejects a null result with a
 * NullPointerException. GalleroComponent caches it with DoubleCheck, so provideContext, engine,
 * pdfRenderer and the storage builders reuse one Context.
 */
package app.di;

import android.content.Context;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
  private final AppContext module;

  public ContextFactory(AppContext module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(AppContext module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(AppContext instance) {
    return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
