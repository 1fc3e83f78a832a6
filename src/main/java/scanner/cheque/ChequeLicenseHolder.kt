/*
 * Implements ChequeRecognizer2 and only stores the given SapManager privately.
 */
package scanner.cheque

import io.gallero.sap.SapManager

class ChequeLicenseHolder(sapManager: SapManager) : ChequeRecognizer2 {

    private var sapManager: SapManager = sapManager
}
