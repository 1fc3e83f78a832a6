/*
 * Produces RemovePageUseCase objects from a DocumentStorage read from the stored provider each
 * time get runs. newInstance is the single place where the constructor is called.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import app.storage.DocumentStorage;

public final class RemovePageUseCase_Factory implements Provider<RemovePageUseCase> {
  private final Provider<DocumentStorage> cleanerProvider;

  public RemovePageUseCase_Factory(Provider<DocumentStorage> cleanerProvider) {
    this.cleanerProvider = cleanerProvider;
  }

  @Override
  public RemovePageUseCase get() {
    return newInstance(cleanerProvider.get());
  }

  public static RemovePageUseCase_Factory create(
      Provider<DocumentStorage> cleanerProvider) {
    return new RemovePageUseCase_Factory(cleanerProvider);
  }

  public static RemovePageUseCase newInstance(DocumentStorage cleaner) {
    return new RemovePageUseCase(cleaner);
  }
}
