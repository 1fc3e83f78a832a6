package io.gallero.sdk.ui.view.edit;

import app.document.processing.PageImageProcessor;
import app.page.PageImages;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.ui.utils.navigator.Navigator;

import x5.m_2;

import b9.a_2;

/**
 * Each get() call fetches all six dependencies from their providers and constructs a new
 * EditPolygonPresenter.
 */
public final class EditPolygonPresenter_Factory implements a_2<EditPolygonPresenter> {
  private final a_2<PageImageProcessor> pageProcessorProvider;

  private final a_2<ContourDetector> contourDetectorProvider;

  private final a_2<PageImages> pageFileStorageProvider;

  private final a_2<Navigator> navigatorProvider;

  /**
   * The background and UI schedulers share the type m_2, so only their position tells them apart.
   * Swapping them still compiles.
   */
  private final a_2<m_2> backgroundTaskSchedulerProvider;

  private final a_2<m_2> uiSchedulerProvider;

  public EditPolygonPresenter_Factory(a_2<PageImageProcessor> pageProcessorProvider,
      a_2<ContourDetector> contourDetectorProvider,
      a_2<PageImages> pageFileStorageProvider, a_2<Navigator> navigatorProvider,
      a_2<m_2> backgroundTaskSchedulerProvider,
      a_2<m_2> uiSchedulerProvider) {
    this.pageProcessorProvider = pageProcessorProvider;
    this.contourDetectorProvider = contourDetectorProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.navigatorProvider = navigatorProvider;
    this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public EditPolygonPresenter get() {
    // The argument order must match newInstance: processor, detector, storage, navigator,
    // background scheduler, then UI scheduler.
    return newInstance(pageProcessorProvider.get(), contourDetectorProvider.get(), pageFileStorageProvider.get(), navigatorProvider.get(), backgroundTaskSchedulerProvider.get(), uiSchedulerProvider.get());
  }

  public static EditPolygonPresenter_Factory create(
      a_2<PageImageProcessor> pageProcessorProvider,
      a_2<ContourDetector> contourDetectorProvider,
      a_2<PageImages> pageFileStorageProvider, a_2<Navigator> navigatorProvider,
      a_2<m_2> backgroundTaskSchedulerProvider,
      a_2<m_2> uiSchedulerProvider) {
    return new EditPolygonPresenter_Factory(pageProcessorProvider, contourDetectorProvider, pageFileStorageProvider, navigatorProvider, backgroundTaskSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * Static path for callers that already hold the dependencies. The parameter order follows the
   * presenter constructor.
   */
  public static EditPolygonPresenter newInstance(PageImageProcessor pageProcessor,
      ContourDetector contourDetector, PageImages pageFileStorage, Navigator navigator,
      m_2 backgroundTaskScheduler, m_2 uiScheduler) {
    return new EditPolygonPresenter(pageProcessor, contourDetector, pageFileStorage, navigator, backgroundTaskScheduler, uiScheduler);
  }
}
