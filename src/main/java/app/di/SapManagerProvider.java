/*
 * Turns AppModule.provideSapManager into a Provider. get() first resolves the Application from its
 * provider, then the static method passes it to the module and rejects a null result. Whether
 * repeated calls yield the same manager is up to the module, since this class stores none.
 */
package app.di;

import android.app.Application;
import dagger.internal.Preconditions;
import io.gallero.sap.SapManager;
import javax.inject.Provider;

/**
 * Supplies the SapManager that SdkInitializer installed, through AppModule.provideSapManager.
 */
public final class SapManagerProvider implements Provider<SapManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public SapManagerProvider(AppModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SapManager get() {
    // The Application comes from its provider on each call, not once at construction, so the
    // provider's own rules decide which instance is used.
    return provideSapManager(module, applicationProvider.get());
  }

  public static SapManagerProvider create(AppModule module,
      Provider<Application> applicationProvider) {
    return new SapManagerProvider(module, applicationProvider);
  }

  public static SapManager provideSapManager(AppModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideSapManager(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
