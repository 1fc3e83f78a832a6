/*
 * Produces FilterDocumentPageUseCase objects, each built around one PageImageProcessor obtained
 * from the stored provider at the moment get is called.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import app.document.processing.PageImageProcessor;

public final class FilterDocumentPageUseCase_Factory implements Provider<FilterDocumentPageUseCase> {
  private final Provider<PageImageProcessor> pageProcessorProvider;

  public FilterDocumentPageUseCase_Factory(Provider<PageImageProcessor> pageProcessorProvider) {
    this.pageProcessorProvider = pageProcessorProvider;
  }

  @Override
  public FilterDocumentPageUseCase get() {
    return newInstance(pageProcessorProvider.get());
  }

  public static FilterDocumentPageUseCase_Factory create(
      Provider<PageImageProcessor> pageProcessorProvider) {
    return new FilterDocumentPageUseCase_Factory(pageProcessorProvider);
  }

  public static FilterDocumentPageUseCase newInstance(PageImageProcessor pageProcessor) {
    return new FilterDocumentPageUseCase(pageProcessor);
  }
}
