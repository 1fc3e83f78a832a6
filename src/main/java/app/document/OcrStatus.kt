/*
 * Enumerates OCR processing states, each paired with a fixed integer databaseId.
 */
package app.document

enum class OcrStatus(private val databaseId: Int) {
        NOT_SCHEDULED(0), DONE(1), RUNNING(2), PENDING(3), PENDING_FORCED(4), PENDING_ON_CHARGER(5);

        companion object
}
