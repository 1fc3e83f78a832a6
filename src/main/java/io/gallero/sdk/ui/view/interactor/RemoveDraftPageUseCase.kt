/*
 * Hands one page or several pages to the document storage's savePages, inside Completables that
 * run only on subscription. The single-page form passes a one-element list.
 */
package io.gallero.sdk.ui.view.interactor

import io.reactivex.Completable
import app.page.Page
import app.storage.DocumentStorage

class RemoveDraftPageUseCase(
        private val cleaner: DocumentStorage
) {
    fun removeDraftPage(page: Page): Completable {
        return Completable.fromCallable { cleaner.savePages(listOf(page)) }
    }

    fun removeDraftPages(pages: List<Page>): Completable {
        return Completable.fromCallable { cleaner.savePages(pages) }
    }
}
