/*
 * Deletes one page or several pages from document storage and reports success as a stream. Both
 * methods work the same way; the single-page one passes a one-element list.
 */
package io.gallero.sdk.ui.view.interactor

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.gallero.sdk.ui.utils.events.Signal
import java.io.IOException
import logging.Log2
import app.page.Page
import app.storage.DocumentStorage

class RemovePageUseCase(
    private val cleaner: DocumentStorage
) {

    fun removePage(page: Page): Flowable<Signal> {
        return Flowable.create<Signal>({ e ->
            try {
                cleaner.removePages(listOf(page))
                e.onNext(Signal.signal())
            } catch (x: IOException) {
                Log2.getLogger().logException(x)
            }

            e.onComplete()
        }, BackpressureStrategy.DROP)
    }

    fun removePages(pages: List<Page>): Flowable<Signal> {
        return Flowable.create<Signal>({ e ->
            try {
                cleaner.removePages(pages)
                e.onNext(Signal.signal())
            } catch (x: IOException) {
                Log2.getLogger().logException(x)
            }

            e.onComplete()
        }, BackpressureStrategy.DROP)
    }
}
