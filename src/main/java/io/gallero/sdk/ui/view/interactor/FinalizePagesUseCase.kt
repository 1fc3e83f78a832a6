/*
 * Commits each draft page, in list order, once the Completable is subscribed. The results are
 * dropped, and an empty list completes at once.
 */
package io.gallero.sdk.ui.view.interactor

import io.reactivex.Completable
import app.page.Page
import app.page.PageProcessor

class FinalizePagesUseCase(private val pageStorageProcessor: PageProcessor) {

    fun finalizePages(pages: List<Page>): Completable {
        return Completable.fromCallable { pages.map { pageStorageProcessor.commitDraftPage(it) } }
    }
}
