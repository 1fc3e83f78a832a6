/*
 * Builds EditPolygonPresenter objects from six Providers, one per constructor argument. The
 * constructor and create only store the Providers; nothing is fetched until get runs. get pulls
 * one value from each Provider in parameter order and hands them to newInstance. newInstance is
 * the only place here that calls the presenter constructor, so callers that already hold the six
 * values can use it directly.
 */
package io.gallero.sdk.ui.view.edit;

import app.document.processing.PageImageProcessor;
import app.page.PageImages;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.ui.utils.navigator.Navigator;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class EditPolygonPresenter_Factory implements Provider<EditPolygonPresenter> {
  private final Provider<PageImageProcessor> pageProcessorProvider;

  private final Provider<ContourDetector> contourDetectorProvider;

  private final Provider<PageImages> pageFileStorageProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * The background and UI schedulers share the type Scheduler, so only their position tells them apart.
   * Swapping them still compiles.
   */
  private final Provider<Scheduler> backgroundTaskSchedulerProvider;

  /**
   * This is the second of the two Scheduler Providers; get reads it last, so its value becomes the
   * presenter's final constructor argument.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  public EditPolygonPresenter_Factory(Provider<PageImageProcessor> pageProcessorProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageImages> pageFileStorageProvider, Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.pageProcessorProvider = pageProcessorProvider;
    this.contourDetectorProvider = contourDetectorProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.navigatorProvider = navigatorProvider;
    this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public EditPolygonPresenter get() {
    // Every call asks all six Providers again. Whether two presenters share a processor, storage
    // or scheduler depends on how those Providers scope their values, not on this class, which
    // caches nothing.
    return newInstance(pageProcessorProvider.get(), contourDetectorProvider.get(), pageFileStorageProvider.get(), navigatorProvider.get(), backgroundTaskSchedulerProvider.get(), uiSchedulerProvider.get());
  }

  /**
   * This is a static route to the constructor with the same parameters and no extra logic.
   */
  public static EditPolygonPresenter_Factory create(
      Provider<PageImageProcessor> pageProcessorProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageImages> pageFileStorageProvider, Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new EditPolygonPresenter_Factory(pageProcessorProvider, contourDetectorProvider, pageFileStorageProvider, navigatorProvider, backgroundTaskSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * No argument is checked, so a null reaches the presenter constructor unchanged.
   */
  public static EditPolygonPresenter newInstance(PageImageProcessor pageProcessor,
      ContourDetector contourDetector, PageImages pageFileStorage, Navigator navigator,
      Scheduler backgroundTaskScheduler, Scheduler uiScheduler) {
    return new EditPolygonPresenter(pageProcessor, contourDetector, pageFileStorage, navigator, backgroundTaskScheduler, uiScheduler);
  }
}
