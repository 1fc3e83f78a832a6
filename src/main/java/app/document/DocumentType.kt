/*
 * Lists the document categories, each bound to a lowercase key string, and builds a map from each
 * key back to its constant when the companion initializes.
 */
package app.document

/**
 * mimeType holds the plain key string, such as "invoice", not a MIME type.
 */
enum class DocumentType(private val mimeType: String) {
    ACADEMIA("academia"),
    ACCOUNTING("accounting"),
    APPLICATION("application"),
    BUSINESS_CARD("businesscard"),
    CASE_FILE("casefile"),
    CERTIFICATE("certificate"),
    CONFIRMATION("confirmation"),
    CONTRACT("contract"),
    DELIVERY_NOTE("deliverynote"),
    DISCOUNT("discount"),
    FORM("form"),
    HEALTH("health"),
    HOME("home"),
    INFO("info"),
    INVOICE("invoice"),
    MANUAL("manual"),
    OFFER("offer"),
    ORDER("order"),
    PAYMENT_REMINDER("paymentreminder"),
    PAY_SLIP("payslip"),
    POLICY("policy"),
    POWER_OFF_ATTORNEY("powerofattorney"),
    PRESS_RELEASE("pressrelease"),
    RECEIPT("receipt"),
    REPORT("report"),
    STATEMENT("statement"),
    STUDIES("studies"),
    TAC("tac"),
    TAX("tax"),
    TERMINATION("termination"),
    TICKET("ticket"),
    UNKNOWN("unknown"),
    WILL("will");

    companion object {
        private var defaultTags: List<String> = emptyList()

        private val valuesByValue: HashMap<String, DocumentType> = HashMap()

        /**
         * Runs once, when the companion initializes; each key is distinct, so every constant gets
         * its own entry, e.g. "payslip" maps to PAY_SLIP.
         */
        init {
            DocumentType.values().forEach {
                valuesByValue[it.mimeType] = it
            }
        }
    }
}
