/*
 * Declares the contract for a view that lists scanned ID card fields. Its State is a set of
 * BehaviorProcessors, each created with a starting value, so a new subscriber gets the current
 * value at once. User actions leave the view through a Listener.
 */
package io.gallero.sdk.ui.view.idcard.list

import idcard.IdScanResult2
import io.gallero.sdk.ui.utils.StatelessView
import io.reactivex.processors.BehaviorProcessor

interface IIdCardFieldListView : StatelessView<IIdCardFieldListView.State> {
    /**
     * Steps of scanning the front and then the back of a card. State starts at NOT_READY.
     */
    enum class ScanningStep {
        NOT_READY,
        INITIAL,
        SCANNING_FRONT,
        FRONT_DONE,
        SCANNING_BACK,
        BACK_DONE,
        ALL_DONE
    }

    companion object {
        const val MODERATE_CONFIDENCE_VALUE: Double = 0.5
        const val HIGH_CONFIDENCE_VALUE: Double = 0.9
        const val ZERO_CONFIDENCE_VALUE: Double = 0.0
    }

    fun setListener(listener: Listener)

    data class State(
        val idCardFields: BehaviorProcessor<Map<IdScanResult2.Field.FieldType, IdScanResult2.Field>> =
            BehaviorProcessor.createDefault(mapOf()),
        val scanningStep: BehaviorProcessor<ScanningStep> =
            BehaviorProcessor.createDefault(ScanningStep.NOT_READY),
        val averageConfidence: BehaviorProcessor<Double> =
            BehaviorProcessor.createDefault(0.0),
        val previousScannedType: BehaviorProcessor<IdScanResult2.DocumentType> =
            BehaviorProcessor.createDefault(IdScanResult2.DocumentType.Junk),

        ) {
        companion object {
            /**
             * This is a getter, so each access builds a new State with its own processors and
             * never shares one.
             */
            val DEFAULT: State
                get() = State()
        }
    }
    interface Listener {
        fun submitButtonClick()
        fun clearClick()
        fun detailsOpened()
        fun detailsClosed()

        companion object {
            // Listener that does nothing, for use until a real one is set.
            val NULL: Listener = object : Listener {
                override fun submitButtonClick() {
                }

                override fun clearClick() {
                }

                override fun detailsOpened() {
                }

                override fun detailsClosed() {
                }
            }
        }
    }

}
