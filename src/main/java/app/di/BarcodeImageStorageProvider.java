/*
 * Wraps AppModule's storage method in one stateless static call that takes the Application
 * directly, so there is no Provider to defer the build.
 */
package app.di;

import android.app.Application;
import app.page.BarcodeImageStorage;
import dagger.internal.Preconditions;

/**
 * Supplies the BarcodeImageStorage that AppModule.provideApplicationStorage builds.
 */
public final class BarcodeImageStorageProvider {
  public static BarcodeImageStorage create(AppModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideApplicationStorage(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
