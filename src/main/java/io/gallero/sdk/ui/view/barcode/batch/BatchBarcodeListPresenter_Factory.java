/*
 * Builds BatchBarcodeListPresenter objects for dependency injection. Four providers are held from
 * construction: navigation, the barcode item processor, the scanning session and a background
 * scheduler. Each get call reads all four and forwards them through newInstance, the single place
 * here that calls the presenter constructor.
 */
package io.gallero.sdk.ui.view.barcode.batch;

import app.barcode.scan.BarcodeItemProcessor;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;

import io.reactivex.Scheduler;

public final class BatchBarcodeListPresenter_Factory implements javax.inject.Provider {
    private final javax.inject.Provider<Navigator> navigatorProvider;

    private final javax.inject.Provider<BarcodeItemProcessor> dataMapperProvider;

    private final javax.inject.Provider<BarcodeScanningSession> barcodeScanningSessionProvider;

    private final javax.inject.Provider<Scheduler> backgroundTaskSchedulerProvider;

    /**
     * Keeps the providers as given, with no null checks, so a missing one surfaces only when get
     * runs.
     */
    public BatchBarcodeListPresenter_Factory(javax.inject.Provider<Navigator> navigatorProvider, javax.inject.Provider<BarcodeItemProcessor> dataMapperProvider, javax.inject.Provider<BarcodeScanningSession> barcodeScanningSessionProvider, javax.inject.Provider<Scheduler> backgroundTaskSchedulerProvider) {
        this.navigatorProvider = navigatorProvider;
        this.dataMapperProvider = dataMapperProvider;
        this.barcodeScanningSessionProvider = barcodeScanningSessionProvider;
        this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
    }

    public static BatchBarcodeListPresenter_Factory create(javax.inject.Provider<Navigator> navigatorProvider, javax.inject.Provider<BarcodeItemProcessor> dataMapperProvider, javax.inject.Provider<BarcodeScanningSession> barcodeScanningSessionProvider, javax.inject.Provider<Scheduler> backgroundTaskSchedulerProvider) {
        return new BatchBarcodeListPresenter_Factory(navigatorProvider, dataMapperProvider, barcodeScanningSessionProvider, backgroundTaskSchedulerProvider);
    }

    /**
     * Lets a caller that already holds the dependencies build a presenter without any provider,
     * passing the four values straight to the constructor in the same order.
     */
    public static BatchBarcodeListPresenter newInstance(Navigator navigator, BarcodeItemProcessor dataMapper, BarcodeScanningSession barcodeScanningSession, Scheduler backgroundTaskScheduler) {
        return new BatchBarcodeListPresenter(navigator, dataMapper, barcodeScanningSession, backgroundTaskScheduler);
    }

    /**
     * Java evaluates the four get calls left to right, so the navigator is requested first and the
     * scheduler last, and a throwing provider stops the ones after it. The declared return type
     * narrows the raw Provider's Object, so callers holding this factory type need no cast.
     */
    @Override
    public BatchBarcodeListPresenter get() {
        return newInstance(navigatorProvider.get(), dataMapperProvider.get(), barcodeScanningSessionProvider.get(), backgroundTaskSchedulerProvider.get());
    }
}
