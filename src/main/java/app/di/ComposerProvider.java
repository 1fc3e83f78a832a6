package app.di;

import app.pdf.composer.ComposerFactory;
import app.pdf.composer.ComposerSelector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.process.compose.P2ComposerFactory;
import dagger.internal.Preconditions;
import dagger.Lazy;

public final class ComposerProvider {
  /**
   * Unlike the other inputs, both composer sources arrive wrapped in Lazy and are handed to the
   * module unchanged.
   */
  public static ComposerFactory provideComposer(AppModule instance, SapManager sapModule,
      Lazy<ComposerSelector> pageComposerFactory,
      Lazy<P2ComposerFactory> jpegComposerFactory) {
    return Preconditions.checkNotNull(instance.provideComposerFactory(sapModule, pageComposerFactory, jpegComposerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
