package io.gallero.sdk.ui.view.idcard

import idcard.IdScanResult2
import io.reactivex.subjects.BehaviorSubject as a_2
import io.reactivex.subjects.PublishSubject as b_2
import io.reactivex.Observable as j_2

/**
 * Id card scanner session
 */
class IdCardScanningSession {

    /**
     * Created with no starting value, unlike the ready state, so observers see only pushed
     * results.
     */
    private val scannedIdCardSubject = b_2.create<IdScanResult2>()

    /**
     * Observable that emits id card scan results.
     */
    fun observeIdCardScanningResults(): j_2<IdScanResult2> = scannedIdCardSubject

    private val scanReadyStateSubject = a_2.createDefault<Boolean>(false)

    /**
     * Emits the scan ready state, starting with false.
     */
    fun observeScanReadyState(): j_2<Boolean> = scanReadyStateSubject

    fun pushNewIdCardScanningResult(idCardScanningResult: IdScanResult2) {
        scannedIdCardSubject.onNext(idCardScanningResult)
    }

    fun pushScanReadyState(ready: Boolean) {
        scanReadyStateSubject.onNext(ready)
    }
}
