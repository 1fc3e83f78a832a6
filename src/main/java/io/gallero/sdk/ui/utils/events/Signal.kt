package io.gallero.sdk.ui.utils.events

/**
 * An event that carries no data: only the fact that it happened counts.
 */
object Signal {

    @JvmStatic
    fun signal(): Signal = this
}
