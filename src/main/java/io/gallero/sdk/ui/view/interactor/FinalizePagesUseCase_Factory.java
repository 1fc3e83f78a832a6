/*
 * Produces FinalizePagesUseCase objects around an app.page PageProcessor taken from the stored
 * provider on each get call.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import app.page.PageProcessor;

public final class FinalizePagesUseCase_Factory implements Provider<FinalizePagesUseCase> {
  /**
   * Whatever the field name suggests, this provider supplies a PageProcessor. It is read only
   * inside get, so constructing the factory triggers no call to it.
   */
  private final Provider<PageProcessor> pageStorageProcessorProvider;

  public FinalizePagesUseCase_Factory(Provider<PageProcessor> pageStorageProcessorProvider) {
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
  }

  @Override
  public FinalizePagesUseCase get() {
    return newInstance(pageStorageProcessorProvider.get());
  }

  public static FinalizePagesUseCase_Factory create(
      Provider<PageProcessor> pageStorageProcessorProvider) {
    return new FinalizePagesUseCase_Factory(pageStorageProcessorProvider);
  }

  public static FinalizePagesUseCase newInstance(PageProcessor pageStorageProcessor) {
    return new FinalizePagesUseCase(pageStorageProcessor);
  }
}
