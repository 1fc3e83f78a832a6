package io.gallero.sdk.ui.view.camera

import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

internal class StartupMessageHandler(
    private val state: ICameraView.State,
    private val presenter: CameraPresenter
) : Consumer<Boolean> {
    /**
     * Runs on each permission grant and shows the message. The delayed hide sits in the
     * presenter's subscriptions, so pause cancels it.
     */
    override fun accept(it: Boolean) {
        // Hides the startup message again once it has been shown for the interval
        presenter.subscriptions.add(
            state.showStartupMessage
                .filter { it }
                .delay(CameraPresenter.STARTUP_MASSAGE_INTERVAL, TimeUnit.SECONDS)
                .subscribe({
                    state.showStartupMessage.onNext(false)
                }))
        state.showStartupMessage.onNext(true)
    }
}
