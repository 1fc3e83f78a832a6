package io.gallero.sdk.ui.view.idcard

import idcard.IdScanResult2
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

/**
 * Id card scanner session
 */
class IdCardScanningSession {

    /**
     * Created with no starting value, unlike the ready state, so observers see only pushed
     * results.
     */
    private val scannedIdCardSubject = PublishSubject.create<IdScanResult2>()

    /**
     * Observable that emits id card scan results.
     */
    fun observeIdCardScanningResults(): Observable<IdScanResult2> = scannedIdCardSubject

    private val scanReadyStateSubject = BehaviorSubject.createDefault<Boolean>(false)

    /**
     * Emits the scan ready state, starting with false.
     */
    fun observeScanReadyState(): Observable<Boolean> = scanReadyStateSubject

    fun pushNewIdCardScanningResult(idCardScanningResult: IdScanResult2) {
        scannedIdCardSubject.onNext(idCardScanningResult)
    }

    fun pushScanReadyState(ready: Boolean) {
        scanReadyStateSubject.onNext(ready)
    }
}
