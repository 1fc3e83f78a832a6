/*
 * Holds providers for a PdfComposer and a SinglePageComposer and combines them through the module
 * on demand. get() resolves the plain composer before the JPEG-named one and passes both to the
 * static provideEnvironment, which throws NullPointerException when the module returns null.
 * create mirrors the constructor for callers that prefer a factory method.
 */
package app.di;

import app.pdf.composer.ComposerSelector;
import app.pdf.composer.PdfComposer;
import app.pdf.composer.SinglePageComposer;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies the ComposerSelector that AppModule.providePdfComposer builds from a plain
 * PdfComposer and a SinglePageComposer.
 */
public final class EnvironmentProvider implements Provider<ComposerSelector> {
  private final AppModule module;

  private final Provider<PdfComposer> plainComposerProvider;

  /**
   * Supplies the SinglePageComposer given as the second argument, after the plain PdfComposer.
   */
  private final Provider<SinglePageComposer> jpegComposerProvider;

  public EnvironmentProvider(AppModule module, Provider<PdfComposer> plainComposerProvider,
      Provider<SinglePageComposer> jpegComposerProvider) {
    this.module = module;
    this.plainComposerProvider = plainComposerProvider;
    this.jpegComposerProvider = jpegComposerProvider;
  }

  @Override
  public ComposerSelector get() {
    return provideEnvironment(module, plainComposerProvider.get(), jpegComposerProvider.get());
  }

  public static EnvironmentProvider create(AppModule module,
      Provider<PdfComposer> plainComposerProvider,
      Provider<SinglePageComposer> jpegComposerProvider) {
    return new EnvironmentProvider(module, plainComposerProvider, jpegComposerProvider);
  }

  public static ComposerSelector provideEnvironment(AppModule instance, PdfComposer plainComposer,
      SinglePageComposer jpegComposer) {
    return Preconditions.checkNotNull(instance.providePdfComposer(plainComposer, jpegComposer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
