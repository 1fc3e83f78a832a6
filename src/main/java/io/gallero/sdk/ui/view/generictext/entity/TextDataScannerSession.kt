/*
 * Holds one process-wide step list for the current session; initSession replaces it and invalidate
 * empties it.
 */
package io.gallero.sdk.ui.view.generictext.entity

internal object TextDataScannerSession {
    var steps = listOf<TextDataScannerStep>()
        private set

    fun initSession(stepList: List<TextDataScannerStep>) {
        steps = stepList
    }

    fun invalidate() {
        steps = emptyList()
    }
}
