/*
 * Static helper that obtains an NfcPassportResultsLocator from
 * AppModule.provideApplicationStorageB for an Application, throwing NullPointerException if the
 * module returns null.
 */
package app.di;

import android.app.Application;
import scanner.results.NfcPassportResultsLocator;
import dagger.internal.Preconditions;

public final class LicenseCheckerProvider {
  public static NfcPassportResultsLocator provideLicenseChecker(AppModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideApplicationStorageB(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
