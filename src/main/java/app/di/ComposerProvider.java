package app.di;

import app.pdf.composer.ComposerFactory;
import app.pdf.composer.ComposerSelector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.process.compose.P2ComposerFactory;

public final class ComposerProvider implements b9.a_2<ComposerFactory> {
  /**
   * Unlike the other inputs, both composer sources arrive wrapped in u5.a_2 and are handed to the
   * module unchanged.
   */
  public static ComposerFactory provideComposer(AppModule instance, SapManager sapModule,
      u5.a_2<ComposerSelector> pageComposerFactory,
      u5.a_2<P2ComposerFactory> jpegComposerFactory) {
    return v5.b_2.c(instance.provideComposerFactory(sapModule, pageComposerFactory, jpegComposerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
