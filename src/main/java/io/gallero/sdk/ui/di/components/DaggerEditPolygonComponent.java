/*
 * Supplies an edit-polygon fragment with a presenter that depends on a page processor, a contour
 * detector, page image storage, a navigator and two schedulers. This class keeps no field for the
 * upstream SDKUIComponent. Instead, initialize wraps each needed upstream method in a small
 * Provider adapter and hands those adapters to EditPolygonPresenter_Factory. Both the navigator
 * and the presenter are wrapped in DoubleCheck, so every fragment injected through one component
 * instance receives the same presenter. The Builder requires a NavigatorModule and an
 * SDKUIComponent before build().
 */
package io.gallero.sdk.ui.di.components;

import javax.inject.Provider;

import app.page.PageImages;

import app.document.processing.PageImageProcessor;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.ui.di.modules.NavigatorModule;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.edit.EditPolygonFragment;
import io.gallero.sdk.ui.view.edit.EditPolygonFragment_MembersInjector;
import io.gallero.sdk.ui.view.edit.EditPolygonPresenter;
import io.gallero.sdk.ui.view.edit.EditPolygonPresenter_Factory;

import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class DaggerEditPolygonComponent implements EditPolygonComponent {
  private Provider<PageImageProcessor> pageProcessorProvider;

  private Provider<ContourDetector> contourDetectorProvider;

  private Provider<PageImages> pageFileStorageProvider;

  private Provider<Navigator> providesNavigatorProvider;

  private Provider<Scheduler> provideBackgroundTaskSchedulerProvider;

  private Provider<Scheduler> provideUiSchedulerProvider;

  /**
   * Cached by DoubleCheck: the first get() creates the presenter, and later inject calls on this
   * component reuse it.
   */
  private Provider<EditPolygonPresenter> editPolygonPresenterProvider;

  private DaggerEditPolygonComponent(NavigatorModule navigatorModuleParam, SDKUIComponent sDKUIComponentParam) {

    initialize(navigatorModuleParam, sDKUIComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The six dependency providers are assigned before the presenter factory is created, because
   * create() receives the provider fields as they stand at that moment. Moving the last statement
   * up would hand it null providers.
   */
  private void initialize(final NavigatorModule navigatorModuleParam,
      final SDKUIComponent sDKUIComponentParam) {
    // These adapters do not cache: each get() calls the upstream method again, so any reuse of
    // their values comes only from the cached presenter.
    this.pageProcessorProvider = new PageProcessorProvider(sDKUIComponentParam);
    this.contourDetectorProvider = new ContourDetectorProvider(sDKUIComponentParam);
    this.pageFileStorageProvider = new PageFileStorageProvider(sDKUIComponentParam);
    this.providesNavigatorProvider = dagger.internal.DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(navigatorModuleParam));
    this.provideBackgroundTaskSchedulerProvider = new BackgroundTaskSchedulerProvider(sDKUIComponentParam);
    this.provideUiSchedulerProvider = new UiSchedulerProvider(sDKUIComponentParam);
    this.editPolygonPresenterProvider = dagger.internal.DoubleCheck.provider(EditPolygonPresenter_Factory.create(pageProcessorProvider, contourDetectorProvider, pageFileStorageProvider, providesNavigatorProvider, provideBackgroundTaskSchedulerProvider, provideUiSchedulerProvider));
  }

  /**
   * The first call creates the presenter through the factory, and later calls return that same
   * instance.
   */
  private EditPolygonFragment injectEditPolygonFragment(EditPolygonFragment instance) {
    EditPolygonFragment_MembersInjector.injectEditPolygonPresenter(instance, editPolygonPresenterProvider.get());
    return instance;
  }

  @Override
  public void inject(EditPolygonFragment fragment) {
    injectEditPolygonFragment(fragment);
  }

  public static final class Builder {
    private NavigatorModule navigatorModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * Throws IllegalStateException naming the missing type if the module or the component was not
     * set.
     */
    public EditPolygonComponent build() {
      Preconditions.checkBuilderRequirement(navigatorModule, NavigatorModule.class);
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new DaggerEditPolygonComponent(navigatorModule, sDKUIComponent);
    }

    public Builder navigatorModule(NavigatorModule navigatorModule) {
      // Null is rejected at once with NullPointerException.
      this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }
  }

  /**
   * Adapts the upstream background scheduler method to a Provider. A null return throws
   * NullPointerException with the shown message on each get() that sees it.
   */
  private static class BackgroundTaskSchedulerProvider implements Provider<Scheduler> {
    private final SDKUIComponent sDKUIComponent;

    BackgroundTaskSchedulerProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public Scheduler get() {
      return Preconditions.checkNotNull(sDKUIComponent.provideBackgroundTaskScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the contour detector: the upstream method is called anew on each
   * get().
   */
  private static class ContourDetectorProvider implements Provider<ContourDetector> {
    private final SDKUIComponent sDKUIComponent;

    ContourDetectorProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public ContourDetector get() {
      return Preconditions.checkNotNull(sDKUIComponent.contourDetector(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reads page image storage from the upstream component on every get(), with the same null check.
   */
  private static class PageFileStorageProvider implements Provider<PageImages> {
    private final SDKUIComponent sDKUIComponent;

    PageFileStorageProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public PageImages get() {
      return Preconditions.checkNotNull(sDKUIComponent.pageFileStorage(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reads the page processor from the upstream component on every get(), with the same null check.
   */
  private static class PageProcessorProvider implements Provider<PageImageProcessor> {
    private final SDKUIComponent sDKUIComponent;

    PageProcessorProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public PageImageProcessor get() {
      return Preconditions.checkNotNull(sDKUIComponent.pageProcessor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reads the UI scheduler from the upstream component on every get(); a null result throws
   * NullPointerException.
   */
  private static class UiSchedulerProvider implements Provider<Scheduler> {
    private final SDKUIComponent sDKUIComponent;

    UiSchedulerProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public Scheduler get() {
      return Preconditions.checkNotNull(sDKUIComponent.provideUiScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
