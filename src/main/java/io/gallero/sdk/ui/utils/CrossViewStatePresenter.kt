/*
 * Keeps the latest view state while views come and go: resume replays it to the new view, pause
 * drops the view, and updateState stores the state and forwards it.
 */
package io.gallero.sdk.ui.utils

open class CrossViewStatePresenter<ViewState, View : StatelessView<ViewState>> : ConnectablePresenter<View> {

    protected var state: ViewState? = null

    private var view: View? = null

    override fun back(): Boolean {
        return false
    }

    override fun pause() {
        view = null
    }

    override fun resume(view: View) {
        // Until the first updateState, a resumed view receives nothing.
        if (state != null) {
            view.updateState(state!!)
        }
        this.view = view
    }

    fun updateState(state: ViewState) {
        this.state = state
        view?.updateState(state)
    }

}
