package app.di;

import android.app.Application;
import app.page.BarcodeImageStorage;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the BarcodeImageStorage that AppModule.provideApplicationStorage builds.
 */
public final class BarcodeImageStorageProvider implements Provider<BarcodeImageStorage> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public BarcodeImageStorageProvider(AppModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BarcodeImageStorage get() {
    return provideBarcodeImageStorage(module, applicationProvider.get());
  }

  public static BarcodeImageStorageProvider create(AppModule module,
      Provider<Application> applicationProvider) {
    return new BarcodeImageStorageProvider(module, applicationProvider);
  }

  public static BarcodeImageStorage provideBarcodeImageStorage(AppModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideApplicationStorage(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
