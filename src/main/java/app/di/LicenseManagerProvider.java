/*
 * Static helper that asks AppModule.provideApplicationStorageA for an IdScanResultsLocator tied to
 * an Application, and turns a null answer into NullPointerException.
 */
package app.di;

import android.app.Application;
import scanner.results.IdScanResultsLocator;
import dagger.internal.Preconditions;

public final class LicenseManagerProvider {
  public static IdScanResultsLocator provideLicenseManager(AppModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideApplicationStorageA(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
