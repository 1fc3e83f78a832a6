/*
 * Handles a finished image save. It combines the saved image URIs with the field snapshot and type
 * captured at submit time, builds the result through the presenter and sends it to the navigator.
 */
package io.gallero.sdk.ui.view.idcard.list

import idcard.IdScanResult2.DocumentType
import idcard.IdScanResult2.Field
import idcard.IdScanResult2.Field.FieldType
import io.reactivex.functions.Consumer
import io.gallero.sdk.ui.view.idcard.entity.IdCardImagesResult

internal class SaveCompletedConsumer(
    private val currentState: Map<FieldType, Field>,
    private val type: DocumentType,
    private val presenter: IdCardFieldListPresenter
) : Consumer<IdCardImagesResult> {

    override fun accept(result: IdCardImagesResult) {
        val idCardScanningResult = presenter.mapResult(result, currentState, type)
        // mapResult returns null for Junk and other unmapped types, and then no navigation
        // happens.
        idCardScanningResult?.let {
            presenter.navigator.navigate(IdCardFieldListPresenter.IdCardScanFinished(it))
        }
    }
}
