package app.di;

import android.app.Application;
import scanner.results.IdScanResultsLocator;

public final class LicenseManagerProvider implements b9.a_2<IdScanResultsLocator> {
  /**
   * Builds the IdScanResultsLocator from the Application via
   * AppModule.provideIdScanResultsLocator.
   */
  public static IdScanResultsLocator provideLicenseManager(AppModule instance,
      Application application) {
    return v5.b_2.c(instance.provideIdScanResultsLocator(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
