/*
 * Turns AppModule.provideDefaultPostProcessor, which takes no arguments, into a Provider of
 * PassportNfcReader. get() only forwards to the static method, which rejects a null reader.
 */
package app.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import passport.PassportNfcReader;

/**
 * Supplies the PassportNfcReader that AppModule.provideDefaultPostProcessor builds.
 */
public final class PassportNfcProvider implements Provider<PassportNfcReader> {
  private final AppModule module;

  public PassportNfcProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public PassportNfcReader get() {
    return providePassportNfcReader(module);
  }

  public static PassportNfcProvider create(AppModule module) {
    return new PassportNfcProvider(module);
  }

  /**
   * The module method's name differs from the type it returns, and this is the one place that
   * links them. A null return throws NullPointerException with the message below.
   */
  public static PassportNfcReader providePassportNfcReader(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDefaultPostProcessor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
