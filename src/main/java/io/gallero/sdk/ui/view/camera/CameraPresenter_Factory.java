package io.gallero.sdk.ui.view.camera;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.FilterDocumentPageUseCase;
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase;
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase;

import b9.a_2;
import x5.m_2;

/**
 * Builds a new CameraPresenter from eight sources on every get(). Nothing here caches the
 * presenter.
 */
public final class CameraPresenter_Factory implements b9.a_2 {
    /**
     * The presenter gets its own permission use case value from this source. Whether it is the
     * same object the fragment receives depends on the source.
     */
    private final a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    private final a_2<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider;

    private final a_2<FilterDocumentPageUseCase> filterDocumentPageUseCaseProvider;

    private final a_2<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider;

    private final a_2<FinalizePagesUseCase> finalizePagesUseCaseProvider;

    private final a_2<Navigator> navigatorProvider;

    /**
     * Both scheduler sources have the type m_2. Swapping them in create, the constructor or
     * newInstance still compiles, but passes the background scheduler where the UI one is
     * expected. Keep the background scheduler seventh and the UI scheduler eighth.
     */
    private final a_2<m_2> backgroundTaskSchedulerProvider;

    private final a_2<m_2> uiSchedulerProvider;

    /**
     * Sources are stored without a check. Argument order must match create and newInstance.
     */
    public CameraPresenter_Factory(a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, a_2<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider, a_2<FilterDocumentPageUseCase> filterDocumentPageUseCaseProvider, a_2<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider, a_2<FinalizePagesUseCase> finalizePagesUseCaseProvider, a_2<Navigator> navigatorProvider, a_2<m_2> backgroundTaskSchedulerProvider, a_2<m_2> uiSchedulerProvider) {
        this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
        this.saveTakenPictureUseCaseProvider = saveTakenPictureUseCaseProvider;
        this.filterDocumentPageUseCaseProvider = filterDocumentPageUseCaseProvider;
        this.removeDraftPageUseCaseProvider = removeDraftPageUseCaseProvider;
        this.finalizePagesUseCaseProvider = finalizePagesUseCaseProvider;
        this.navigatorProvider = navigatorProvider;
        this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
        this.uiSchedulerProvider = uiSchedulerProvider;
    }

    public static CameraPresenter_Factory create(a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider, a_2<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider, a_2<FilterDocumentPageUseCase> filterDocumentPageUseCaseProvider, a_2<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider, a_2<FinalizePagesUseCase> finalizePagesUseCaseProvider, a_2<Navigator> navigatorProvider, a_2<m_2> backgroundTaskSchedulerProvider, a_2<m_2> uiSchedulerProvider) {
        return new CameraPresenter_Factory(checkCameraPermissionUseCaseProvider, saveTakenPictureUseCaseProvider, filterDocumentPageUseCaseProvider, removeDraftPageUseCaseProvider, finalizePagesUseCaseProvider, navigatorProvider, backgroundTaskSchedulerProvider, uiSchedulerProvider);
    }

    public static CameraPresenter newInstance(CheckCameraPermissionUseCase checkCameraPermissionUseCase, SaveTakenPictureUseCase saveTakenPictureUseCase, FilterDocumentPageUseCase filterDocumentPageUseCase, RemoveDraftPageUseCase removeDraftPageUseCase, FinalizePagesUseCase finalizePagesUseCase, Navigator navigator, m_2 backgroundTaskScheduler, m_2 uiScheduler) {
        return new CameraPresenter(checkCameraPermissionUseCase, saveTakenPictureUseCase, filterDocumentPageUseCase, removeDraftPageUseCase, finalizePagesUseCase, navigator, backgroundTaskScheduler, uiScheduler);
    }

    @Override
    public CameraPresenter get() {
        // All eight sources are read on each call, in constructor order. A null source only shows
        // up here, as a NullPointerException.
        return newInstance(checkCameraPermissionUseCaseProvider.get(), saveTakenPictureUseCaseProvider.get(), filterDocumentPageUseCaseProvider.get(), removeDraftPageUseCaseProvider.get(), finalizePagesUseCaseProvider.get(), navigatorProvider.get(), backgroundTaskSchedulerProvider.get(), uiSchedulerProvider.get());
    }
}
