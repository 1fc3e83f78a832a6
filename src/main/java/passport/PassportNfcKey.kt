package passport

import java.util.Date

/**
 * NFC Keys consisting of travel document number input in MRZ, the user's date of birth entered in
 * MRZ and the travel document expiry date entered in MRZ.
 */
data class PassportNfcKey(val documentCode: String, val birthDate: Date, val expiryDate: Date)
