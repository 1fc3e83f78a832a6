/*
 * Turns a PassportNfcKey into the string inputs the NFC scanner needs and starts extraction. The
 * result arrives through a callback that cleans the scanner first.
 */
package passport

import android.nfc.tech.IsoDep
import io.gallero.nfcscanner.passport.InternalPassportNfcScanner
import io.gallero.nfcscanner.passport.PassportNfcLoadCallback
import java.text.SimpleDateFormat
import java.util.Locale

class PassportNfcReader {
    /**
     * Both dates are reduced to six digits. For example, 3 February 1990 becomes "900203".
     */
    private val dateFormat = SimpleDateFormat("yyMMdd", Locale.GERMAN)

    fun read(isoDep: IsoDep, nfcKey: PassportNfcKey, callback: PassportNfcLoadCallback) {
        val documentCode = nfcKey.documentCode
        val birthdate = dateFormat.format(nfcKey.birthDate)
        val expiryDate = dateFormat.format(nfcKey.expiryDate)
        val scanner = InternalPassportNfcScanner(isoDep, documentCode, birthdate, expiryDate)
        // The scanner is passed into its own callback wrapper so it can clean itself once
        // extraction ends.
        scanner.extractData(CleaningLoadCallback(scanner, callback))
    }

}
