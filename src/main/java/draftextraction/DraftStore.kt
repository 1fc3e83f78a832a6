package draftextraction

import android.content.SharedPreferences
import app.document.Document
import app.page.SnappingDocumentStore
import java.util.UUID

/**
 * Creates the documents of new drafts: a new id, and a name that no stored document has yet.
 */
class DraftStore(
    private val documentStoreStrategy: SnappingDocumentStore,
    private val preferences: SharedPreferences
) {

    /**
     * Numbers the documents made from unnamed page groups; the count is kept in the preferences
     * so the numbers go on after a restart.
     */
    fun nextDocumentNumber(): Int {
        val number = preferences.getInt(KEY_DOCUMENT_NUMBER, 0) + 1
        preferences.edit().putInt(KEY_DOCUMENT_NUMBER, number).apply()
        return number
    }

    /**
     * fileName carries the extension, which decides the composer: ".jpg" for one image,
     * ".pdf" for a PDF document.
     */
    fun createDocument(fileName: String, pagesCount: Int): Document {
        return Document(
            documentId = UUID.randomUUID().toString(),
            name = documentStoreStrategy.makeUniqueName(fileName),
            date = System.currentTimeMillis(),
            pagesCount = pagesCount
        )
    }

    companion object {
        const val KEY_DOCUMENT_NUMBER = "GALLERO_SDK_DRAFT_DOCUMENT_NUMBER"
    }
}
