/*
 * Passes only scan results with at least one field, so empty results never reach merging.
 */
package io.gallero.sdk.ui.view.idcard.list

import idcard.IdScanResult2
import io.reactivex.functions.Predicate

internal object NonEmptyResultFilter : Predicate<IdScanResult2> {
    override fun test(scanResult: IdScanResult2): Boolean {
        return scanResult.fields.isNotEmpty()
    }
}
