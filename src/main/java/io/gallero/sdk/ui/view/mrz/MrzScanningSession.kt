/*
 * Relays successful MRZ results from the presenter to observers through a PublishSubject.
 * Subscribers receive only results pushed after they subscribe; nothing is replayed.
 */
package io.gallero.sdk.ui.view.mrz

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MrzScanningSession() {
    private val scannedMrzSubject: PublishSubject<MRZRecognitionResult> = PublishSubject.create()

    fun observeMrzScanningResults(): Observable<MRZRecognitionResult> {
        return scannedMrzSubject
    }

    fun pushNewMrzScanningResult(mrzScanningResult:MRZRecognitionResult){
        scannedMrzSubject.onNext(mrzScanningResult)
    }
}
