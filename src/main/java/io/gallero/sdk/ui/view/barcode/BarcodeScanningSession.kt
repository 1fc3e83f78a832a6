package io.gallero.sdk.ui.view.barcode

import app.barcode.scan.BarcodeResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class BarcodeScanningSession {

    /**
     * Subscribers get only results pushed after they subscribe; earlier ones are not replayed.
     */
    private val scannedBarcodeSubject = PublishSubject.create<BarcodeResult>()

    fun observeBarcodeScanningResults(): Observable<BarcodeResult> = scannedBarcodeSubject

    fun pushNewBarcodeScanningResult(barcodeScanningResult: BarcodeResult) {
        scannedBarcodeSubject.onNext(barcodeScanningResult)
    }

}
