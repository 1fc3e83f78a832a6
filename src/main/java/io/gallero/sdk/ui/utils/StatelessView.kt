package io.gallero.sdk.ui.utils

/**
 * A view that only renders the state a presenter hands it and keeps none of its own.
 */
interface StatelessView<State> {

    fun updateState(state: State)
}
