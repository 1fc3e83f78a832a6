/*
 * Supplies the Application held by an AppContext: get() defers to the static provideApplication,
 * which reads the module again on every call. GalleroComponent wraps this factory in DoubleCheck,
 * so the graph keeps one Application.
 */
package app.di;

import android.app.Application;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationFactory implements Provider<Application> {
  private final AppContext module;

  public ApplicationFactory(AppContext module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  public static ApplicationFactory create(AppContext module) {
    return new ApplicationFactory(module);
  }

  public static Application provideApplication(AppContext instance) {
    return Preconditions.checkNotNull(instance.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
