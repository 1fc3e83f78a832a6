/*
 * Keeps the list of barcodes scanned in a batch session and reacts to list-view events. On resume
 * it subscribes to the scanning session, drops empty batches and passes the rest to
 * processBarcodes. That method discards barcodes already in the state, appends the new ones and
 * signals the navigator. Every write to the state's barcodes subject happens inside a lock on that
 * subject, so the background mapping pass and listener edits such as delete or clear do not
 * overwrite each other. Subscriptions run from resume until pause clears them.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.annotation.SuppressLint
import app.barcode.scan.BarcodeItemProcessor
import app.barcode.scan.BarcodeResult
import app.barcode.scan.FormattedData
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.barcode.batch.IBatchBarcodeListView.Listener
import io.gallero.sdk.ui.view.barcode.batch.IBatchBarcodeListView.State
import logging.Log

class BatchBarcodeListPresenter constructor(
    private val navigator: Navigator,
    private val dataMapper: BarcodeItemProcessor?,
    private val barcodeScanningSession: BarcodeScanningSession,
    @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler
) : CrossViewStatePresenter<State, IBatchBarcodeListView>(), Listener {

    /**
     * While true, incoming scan batches are dropped entirely rather than queued.
     */
    private var detailsOpened: Boolean = false

    data class BarcodesScanFinished(val barcodes: List<BarcodeResult>)
    class NewBarcodesProcessed

    /**
     * Holds the session subscription and any pending mapping jobs; clearing it on pause also
     * cancels unfinished mapping.
     */
    private val subscribtions = CompositeDisposable()

    private fun processBarcodes(barcodes: List<BarcodeResult>) {
        if (!detailsOpened) {
            state?.let { previousState ->
                // a barcode counts as already scanned when both its format and raw bytes match
                val trulyNewBarcodes = barcodes.filterNot { newBarcode ->
                    previousState.barcodes.value.any {
                        // A barcode with the same text but a different format counts as new.
                        // Duplicates within one incoming batch are compared only against the
                        // stored list, not against each other.
                        it.barcodeFormat == newBarcode.barcodeFormat && it.rawBytes.contentEquals(newBarcode.rawBytes)
                    }
                }
                if (!trulyNewBarcodes.isEmpty()) {
                    dataMapper?.let { mapper ->
                        processBarcodesWithMapper(trulyNewBarcodes, mapper)
                    } ?: processBarcodesWithDefaultMapper(trulyNewBarcodes)
                    // Navigation fires once per batch, and only when at least one barcode was
                    // added.
                    navigator.navigate(NewBarcodesProcessed())
                }
            }
        }
    }

    private fun processBarcodesWithDefaultMapper(barcodes: List<BarcodeResult>) {
        barcodes.forEach { barcode->
            val barcodeResult = BarcodeResult(barcode, FormattedData(barcode.barcodeFormat.name, barcode.text))
            state?.let { previousState ->
                synchronized(previousState.barcodes) {
                    // Each item is appended under its own lock, emitting one update per barcode.
                    previousState.barcodes.onNext(previousState.barcodes.value + barcodeResult)
                }
            }
        }
    }

    private fun processBarcodesWithMapper(barcodes: List<BarcodeResult>, mapper: BarcodeItemProcessor) {
        state?.let { previousState ->
            synchronized(previousState.barcodes) {
                // The raw barcodes are appended at once so the list updates immediately; their
                // mapped results replace them later on the background scheduler.
                previousState.barcodes.onNext(previousState.barcodes.value + barcodes)
            }
            subscribtions.add(Completable
                .fromAction {
                    for (barcode in barcodes) {
                        val barcodeResult = BarcodeResult(barcode, mapper.process(barcode))
                        synchronized(previousState.barcodes) {
                            val currentValue = previousState.barcodes.value
                            // If the item was deleted or cleared in the meantime, its mapped
                            // result is not re-added.
                            if (currentValue.contains(barcode)) {
                                previousState.barcodes.onNext(currentValue.replace(barcode, barcodeResult))
                            }
                        }
                    }
                }
                .subscribeOn(backgroundTaskScheduler)
                .subscribe({

                }, {
                    Log.logger.logException(it)
                })
            )
        }
    }

    private fun <E> Iterable<E>.replace(old: E, new: E): List<E> {
        // Every element equal to old is replaced, not just the first.
        return this.map { if (it == old) new else it }
    }

    override fun clearClick() {
        state?.let { previousState ->
            synchronized(previousState.barcodes) {
                previousState.barcodes.onNext(emptyList())
            }
        }
    }

    override fun deleteScannedBarcode(barcodeItem: BarcodeResult) {
        state?.let { previousState ->
            synchronized(previousState.barcodes) {
                // minus removes only the first element equal to barcodeItem.
                previousState.barcodes.onNext(previousState.barcodes.value.minus(barcodeItem))
            }
        }
    }

    override fun detailsClosed() {
        detailsOpened = false
    }

    override fun detailsOpened() {
        detailsOpened = true
    }

    override fun pause() {
        super.pause()
        // clear disposes the current subscriptions but leaves the composite usable for the next
        // resume.
        subscribtions.clear()
    }

    @SuppressLint("CheckResult")
    override fun resume(view: IBatchBarcodeListView) {
        super.resume(view)
        view.setListener(this)
        // The state survives pause and resume, so it is reset to DEFAULT only when none exists
        // yet.
        if (state == null) {
            updateState(State.DEFAULT)
        }

        subscribtions.add(
            barcodeScanningSession.observeBarcodeScanningResults()
                .filter { it.barcodeItems.isNotEmpty() }
                .map { it.barcodeItems }
                .subscribe({ barcodes ->
                    processBarcodes(barcodes)
                }, { error ->
                    Log.logger.logException(error)
                })
        )
    }

    override fun submitButtonClick() {
        // Sends the list as it stands now, which may still hold unmapped entries if background
        // mapping has not finished.
        state?.let { previousState ->
            navigator.navigate(BarcodesScanFinished(previousState.barcodes.value))
        }
    }

}
