/*
 * Defines the batch barcode list view contract: its State carries the scanned barcodes as a
 * stream, and a Listener receives submit, clear, details and per-barcode delete events.
 */
package io.gallero.sdk.ui.view.barcode.batch

import io.reactivex.processors.BehaviorProcessor
import app.barcode.scan.BarcodeResult as BarcodeItem
import io.gallero.sdk.ui.utils.StatelessView

interface IBatchBarcodeListView : StatelessView<IBatchBarcodeListView.State> {

    /**
     * A BehaviorProcessor seeded with an empty list, so a new subscriber gets the current list at
     * once.
     */
    data class State(val barcodes: BehaviorProcessor<List<BarcodeItem>> = BehaviorProcessor.createDefault(emptyList())) {
        companion object {
            /**
             * A getter, not a stored value: each read builds a new State with its own processor.
             */
            val DEFAULT: State
                get() = State()
        }
    }

    fun setListener(listener: Listener)

    interface Listener {
        fun submitButtonClick()
        fun clearClick()
        fun detailsOpened()
        fun detailsClosed()
        fun deleteScannedBarcode(barcodeItem: BarcodeItem)

        companion object {
            // Listener whose methods all do nothing.
            val NULL = object : Listener {
                override fun submitButtonClick() {
                }

                override fun clearClick() {
                }

                override fun detailsOpened() {
                }

                override fun detailsClosed() {
                }

                override fun deleteScannedBarcode(barcodeItem: BarcodeItem) {
                }
            }
        }
    }
}
