package scanner.cheque

/**
 * The cheque recognizer the SDK graph hands out: the engine wrapper or, without a licence, the
 * licence holder.
 */
interface ChequeRecognizer2
