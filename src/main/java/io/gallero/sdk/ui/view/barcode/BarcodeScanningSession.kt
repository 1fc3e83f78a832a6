/*
 * Relays barcode results to current subscribers through a PublishSubject. An observer receives
 * only the results pushed after it subscribes, and nothing earlier is replayed.
 */
package io.gallero.sdk.ui.view.barcode

import app.barcode.scan.BarcodeResult2
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class BarcodeScanningSession {

    private val scannedBarcodeSubject = PublishSubject.create<BarcodeResult2>()

    fun observeBarcodeScanningResults(): Observable<BarcodeResult2> = scannedBarcodeSubject

    fun pushNewBarcodeScanningResult(barcodeScanningResult: BarcodeResult2) {
        scannedBarcodeSubject.onNext(barcodeScanningResult)
    }

}
