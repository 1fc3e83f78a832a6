package io.gallero.sdk.ui.utils

/**
 * A presenter that a view connects to in resume and leaves in pause.
 */
interface ConnectablePresenter<View> {

    /**
     * Returns true when the presenter handled the back press itself.
     */
    fun back(): Boolean

    fun pause()

    fun resume(view: View)
}
