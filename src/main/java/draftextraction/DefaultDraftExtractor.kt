package draftextraction

import app.document.DocumentDraft
import app.document.PageGroup

/**
 * A combined group becomes one PDF document of all its pages; otherwise each page becomes a JPEG
 * document of its own. An empty group gives no drafts.
 */
class DefaultDraftExtractor(
    private val draftStore: DraftStore,
    private val draftStoreSettings: DraftStoreSettings
) : DraftExtractor {

    override fun extract(pageGroup: PageGroup): List<DocumentDraft> {
        if (pageGroup.pages.isEmpty()) return emptyList()

        val baseName = pageGroup.documentName
            ?: "${draftStoreSettings.defaultDocumentName} ${draftStore.nextDocumentNumber()}"

        if (pageGroup.isCombined) {
            val document = draftStore.createDocument("$baseName.pdf", pageGroup.pages.size)
            return listOf(DocumentDraft(document, pageGroup.pages.toList(), pageGroup.pageSize))
        }
        return pageGroup.pages.mapIndexed { index, page ->
            val document = draftStore.createDocument("$baseName (${index + 1}).jpg", 1)
            DocumentDraft(document, listOf(page), pageGroup.pageSize)
        }
    }
}
