/*
 * Applies an image filter to a page only when the returned Single is subscribed, then emits the
 * page the processor returns.
 */
package io.gallero.sdk.ui.view.interactor

import io.reactivex.Single
import io.gallero.sdk.process.ImageFilterType
import app.page.Page
import app.document.processing.PageImageProcessor

class FilterDocumentPageUseCase(private val pageProcessor: PageImageProcessor) {

    fun applyFilter(page: Page, imageFilterType: ImageFilterType): Single<Page> = Single.fromCallable { pageProcessor.applyFilter(page, imageFilterType) }
}
