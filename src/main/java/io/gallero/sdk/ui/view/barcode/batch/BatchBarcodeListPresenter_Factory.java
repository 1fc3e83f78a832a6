package io.gallero.sdk.ui.view.barcode.batch;

import app.barcode.scan.BarcodeItemProcessor;

import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;

import x5.m_2;

/**
 * Builds a new BatchBarcodeListPresenter on every get(). Nothing here caches the result, so
 * sharing one presenter depends on how the holder of this factory uses it.
 */
public final class BatchBarcodeListPresenter_Factory implements b9.a_2 {
    private final b9.a_2<Navigator> navigatorProvider;

    private final b9.a_2<BarcodeItemProcessor> dataMapperProvider;

    private final b9.a_2<BarcodeScanningSession> barcodeScanningSessionProvider;

    private final b9.a_2<m_2> backgroundTaskSchedulerProvider;

    /**
     * Sources are stored without a check. A null source only fails, with a NullPointerException,
     * when get() is called.
     */
    public BatchBarcodeListPresenter_Factory(b9.a_2<Navigator> navigatorProvider, b9.a_2<BarcodeItemProcessor> dataMapperProvider, b9.a_2<BarcodeScanningSession> barcodeScanningSessionProvider, b9.a_2<m_2> backgroundTaskSchedulerProvider) {
        this.navigatorProvider = navigatorProvider;
        this.dataMapperProvider = dataMapperProvider;
        this.barcodeScanningSessionProvider = barcodeScanningSessionProvider;
        this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
    }

    public static BatchBarcodeListPresenter_Factory create(b9.a_2<Navigator> navigatorProvider, b9.a_2<BarcodeItemProcessor> dataMapperProvider, b9.a_2<BarcodeScanningSession> barcodeScanningSessionProvider, b9.a_2<m_2> backgroundTaskSchedulerProvider) {
        return new BatchBarcodeListPresenter_Factory(navigatorProvider, dataMapperProvider, barcodeScanningSessionProvider, backgroundTaskSchedulerProvider);
    }

    /**
     * Lets code that already holds the four values skip the sources. Argument order follows the
     * presenter constructor.
     */
    public static BatchBarcodeListPresenter newInstance(Navigator navigator, BarcodeItemProcessor dataMapper, BarcodeScanningSession barcodeScanningSession, m_2 backgroundTaskScheduler) {
        return new BatchBarcodeListPresenter(navigator, dataMapper, barcodeScanningSession, backgroundTaskScheduler);
    }

    @Override
    public BatchBarcodeListPresenter get() {
        return newInstance(navigatorProvider.get(), dataMapperProvider.get(), barcodeScanningSessionProvider.get(), backgroundTaskSchedulerProvider.get());
    }
}
