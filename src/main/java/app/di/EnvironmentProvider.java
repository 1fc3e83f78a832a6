package app.di;

import app.pdf.composer.ComposerSelector;
import app.pdf.composer.PdfComposer;
import app.pdf.composer.SinglePageComposer;

/**
 * Supplies the ComposerSelector that AppModule.provideCombinedComposer builds from a plain
 * PdfComposer and a SinglePageComposer.
 */
public final class EnvironmentProvider implements b9.a_2<ComposerSelector> {
  private final AppModule module;

  private final b9.a_2<PdfComposer> plainComposerProvider;

  private final b9.a_2<SinglePageComposer> jpegComposerProvider;

  public EnvironmentProvider(AppModule module, b9.a_2<PdfComposer> plainComposerProvider,
      b9.a_2<SinglePageComposer> jpegComposerProvider) {
    this.module = module;
    this.plainComposerProvider = plainComposerProvider;
    this.jpegComposerProvider = jpegComposerProvider;
  }

  @Override
  public ComposerSelector get() {
    // The plain composer is resolved before the single-page one, the order the module method
    // declares them in.
    return provideEnvironment(module, plainComposerProvider.get(), jpegComposerProvider.get());
  }

  public static EnvironmentProvider create(AppModule module,
      b9.a_2<PdfComposer> plainComposerProvider,
      b9.a_2<SinglePageComposer> jpegComposerProvider) {
    return new EnvironmentProvider(module, plainComposerProvider, jpegComposerProvider);
  }

  public static ComposerSelector provideEnvironment(AppModule instance, PdfComposer plainComposer,
      SinglePageComposer jpegComposer) {
    return v5.b_2.c(instance.provideCombinedComposer(plainComposer, jpegComposer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
