/*
 * Contract for dispatching a navigation event; NULL is an implementation that ignores every event.
 */
package io.gallero.sdk.ui.utils.navigator

interface Navigator {

    fun navigate(data: Any)

    companion object {

        val NULL = object : Navigator {
            override fun navigate(data: Any) {
            }
        }
    }
}
