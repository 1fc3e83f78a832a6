/*
 * Creates CameraPresenter objects for dependency injection from eight providers. They cover the
 * permission check, saving a taken picture, filtering a document page, removing a draft page,
 * finalizing pages, navigation and two schedulers. The constructor and create only capture the
 * providers. Each get call requests one value from every provider and passes them to newInstance,
 * the only place here that calls the CameraPresenter constructor. The same eight-slot order runs
 * through the fields, constructor, create, newInstance and get.
 */
package io.gallero.sdk.ui.view.camera;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.FilterDocumentPageUseCase;
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase;
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase;

import javax.inject.Provider;
import io.reactivex.Scheduler;

public final class CameraPresenter_Factory implements javax.inject.Provider {
    private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    private final Provider<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider;

    private final Provider<FilterDocumentPageUseCase> filterDocumentPageUseCaseProvider;

    private final Provider<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider;

    private final Provider<FinalizePagesUseCase> finalizePagesUseCaseProvider;

    private final Provider<Navigator> navigatorProvider;

    /**
     * Both scheduler sources have the type Scheduler. Swapping them in create, the constructor or
     * newInstance still compiles, but passes the background scheduler where the UI one is
     * expected. Keep the background scheduler seventh and the UI scheduler eighth.
     */
    private final Provider<Scheduler> backgroundTaskSchedulerProvider;

    /**
     * Read last in get; the value it returns reaches the presenter's uiScheduler parameter.
     */
    private final Provider<Scheduler> uiSchedulerProvider;

    /**
     * Stores every provider without null checks, so a null one throws only when get reaches it.
     */
    public CameraPresenter_Factory(Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, Provider<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider, Provider<FilterDocumentPageUseCase> filterDocumentPageUseCaseProvider, Provider<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider, Provider<FinalizePagesUseCase> finalizePagesUseCaseProvider, Provider<Navigator> navigatorProvider, Provider<Scheduler> backgroundTaskSchedulerProvider, Provider<Scheduler> uiSchedulerProvider) {
        this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
        this.saveTakenPictureUseCaseProvider = saveTakenPictureUseCaseProvider;
        this.filterDocumentPageUseCaseProvider = filterDocumentPageUseCaseProvider;
        this.removeDraftPageUseCaseProvider = removeDraftPageUseCaseProvider;
        this.finalizePagesUseCaseProvider = finalizePagesUseCaseProvider;
        this.navigatorProvider = navigatorProvider;
        this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
        this.uiSchedulerProvider = uiSchedulerProvider;
    }

    /**
     * Static entry point equivalent to the constructor; its parameter list follows the same order,
     * including both Scheduler slots.
     */
    public static CameraPresenter_Factory create(Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, Provider<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider, Provider<FilterDocumentPageUseCase> filterDocumentPageUseCaseProvider, Provider<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider, Provider<FinalizePagesUseCase> finalizePagesUseCaseProvider, Provider<Navigator> navigatorProvider, Provider<Scheduler> backgroundTaskSchedulerProvider, Provider<Scheduler> uiSchedulerProvider) {
        return new CameraPresenter_Factory(checkCameraPermissionUseCaseProvider, saveTakenPictureUseCaseProvider, filterDocumentPageUseCaseProvider, removeDraftPageUseCaseProvider, finalizePagesUseCaseProvider, navigatorProvider, backgroundTaskSchedulerProvider, uiSchedulerProvider);
    }

    /**
     * Lets a caller build a presenter from ready values without providers, forwarding all eight in
     * the same order to the CameraPresenter constructor.
     */
    public static CameraPresenter newInstance(CheckCameraPermissionUseCase checkCameraPermissionUseCase, SaveTakenPictureUseCase saveTakenPictureUseCase, FilterDocumentPageUseCase filterDocumentPageUseCase, RemoveDraftPageUseCase removeDraftPageUseCase, FinalizePagesUseCase finalizePagesUseCase, Navigator navigator, Scheduler backgroundTaskScheduler, Scheduler uiScheduler) {
        return new CameraPresenter(checkCameraPermissionUseCase, saveTakenPictureUseCase, filterDocumentPageUseCase, removeDraftPageUseCase, finalizePagesUseCase, navigator, backgroundTaskScheduler, uiScheduler);
    }

    /**
     * Java evaluates the arguments left to right, so the permission use case is requested first
     * and the UI scheduler last. If a provider throws, the providers after it are never called and
     * no presenter is built. The CameraPresenter return type narrows the raw Provider's Object.
     */
    @Override
    public CameraPresenter get() {
        return newInstance(checkCameraPermissionUseCaseProvider.get(), saveTakenPictureUseCaseProvider.get(), filterDocumentPageUseCaseProvider.get(), removeDraftPageUseCaseProvider.get(), finalizePagesUseCaseProvider.get(), navigatorProvider.get(), backgroundTaskSchedulerProvider.get(), uiSchedulerProvider.get());
    }
}
