/*
 * Produces RemoveDraftPageUseCase objects from a DocumentStorage obtained from the stored provider
 * on each get call.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import app.storage.DocumentStorage;

public final class RemoveDraftPageUseCase_Factory implements Provider<RemoveDraftPageUseCase> {
  /**
   * Supplies the DocumentStorage handed to the use case. RemovePageUseCase_Factory takes the same
   * type, so one provider can feed both factories.
   */
  private final Provider<DocumentStorage> cleanerProvider;

  public RemoveDraftPageUseCase_Factory(Provider<DocumentStorage> cleanerProvider) {
    this.cleanerProvider = cleanerProvider;
  }

  @Override
  public RemoveDraftPageUseCase get() {
    return newInstance(cleanerProvider.get());
  }

  public static RemoveDraftPageUseCase_Factory create(
      Provider<DocumentStorage> cleanerProvider) {
    return new RemoveDraftPageUseCase_Factory(cleanerProvider);
  }

  public static RemoveDraftPageUseCase newInstance(DocumentStorage cleaner) {
    return new RemoveDraftPageUseCase(cleaner);
  }
}
