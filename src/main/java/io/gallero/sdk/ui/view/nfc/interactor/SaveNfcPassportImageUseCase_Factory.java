/*
 * Builds SaveNfcPassportImageUseCase objects from a NfcPassportResultsLocator and a BitmapIO. On
 * each call, get asks both providers for a value and passes the results to newInstance. Each get
 * therefore yields a new use case, while its two parts live as long as their providers decide.
 */
package io.gallero.sdk.ui.view.nfc.interactor;

import javax.inject.Provider;

import scanner.results.NfcPassportResultsLocator;

import encryption.BitmapIO;

public final class SaveNfcPassportImageUseCase_Factory implements Provider<SaveNfcPassportImageUseCase> {
  private final Provider<NfcPassportResultsLocator> nfcPassportFileStorageProvider;

  private final Provider<BitmapIO> imageFileIOProcessorProvider;

  public SaveNfcPassportImageUseCase_Factory(
      Provider<NfcPassportResultsLocator> nfcPassportFileStorageProvider,
      Provider<BitmapIO> imageFileIOProcessorProvider) {
    this.nfcPassportFileStorageProvider = nfcPassportFileStorageProvider;
    this.imageFileIOProcessorProvider = imageFileIOProcessorProvider;
  }

  @Override
  public SaveNfcPassportImageUseCase get() {
    // Providers are resolved left to right, locator first, matching the constructor's parameter
    // order; the two types differ, so swapping them would not compile.
    return newInstance(nfcPassportFileStorageProvider.get(), imageFileIOProcessorProvider.get());
  }

  public static SaveNfcPassportImageUseCase_Factory create(
      Provider<NfcPassportResultsLocator> nfcPassportFileStorageProvider,
      Provider<BitmapIO> imageFileIOProcessorProvider) {
    return new SaveNfcPassportImageUseCase_Factory(nfcPassportFileStorageProvider, imageFileIOProcessorProvider);
  }

  public static SaveNfcPassportImageUseCase newInstance(
      NfcPassportResultsLocator nfcPassportFileStorage, BitmapIO imageFileIOProcessor) {
    return new SaveNfcPassportImageUseCase(nfcPassportFileStorage, imageFileIOProcessor);
  }
}
