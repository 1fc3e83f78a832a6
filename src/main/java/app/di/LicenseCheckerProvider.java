package app.di;

import android.app.Application;
import scanner.results.NfcPassportResultsLocator;

public final class LicenseCheckerProvider implements b9.a_2<NfcPassportResultsLocator> {
  /**
   * Builds the NfcPassportResultsLocator from the Application via
   * AppModule.provideNfcPassportResultsLocator.
   */
  public static NfcPassportResultsLocator provideLicenseChecker(AppModule instance,
      Application application) {
    return v5.b_2.c(instance.provideNfcPassportResultsLocator(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
