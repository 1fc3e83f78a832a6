package draftextraction

import app.document.DocumentDraft
import app.document.PageGroup

/**
 * Turns a group of pages into the drafts of the documents to be made from them.
 */
interface DraftExtractor {

    fun extract(pageGroup: PageGroup): List<DocumentDraft>
}
