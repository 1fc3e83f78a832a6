package draftextraction

import android.content.SharedPreferences

/**
 * Settings for new document drafts, read from the SDK's preferences on each access.
 */
class DraftStoreSettings(private val preferences: SharedPreferences) {

    /**
     * Base name of documents made from a page group without a name.
     */
    val defaultDocumentName: String
        get() = preferences.getString(KEY_DEFAULT_DOCUMENT_NAME, null) ?: DEFAULT_DOCUMENT_NAME

    companion object {
        const val KEY_DEFAULT_DOCUMENT_NAME = "GALLERO_SDK_DEFAULT_DOCUMENT_NAME"
        const val DEFAULT_DOCUMENT_NAME = "Document"
    }
}
