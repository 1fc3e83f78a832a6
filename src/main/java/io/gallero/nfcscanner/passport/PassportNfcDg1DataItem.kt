/*
 * Pairs a DG1 field name with its text value. The Int constructor lets a caller pass a numeric
 * key, which lookupFieldName turns into an NFCDatagroupDG1FieldName.
 */
package io.gallero.nfcscanner.passport

data class PassportNfcDg1DataItem(val key: NFCDatagroupDG1FieldName, val value: String) {

    // Secondary constructor for handling field name conversion from int to NFCDatagroupDG1FieldName
    constructor(keyInt: Int, value: String) : this(lookupFieldName(keyInt), value)

    /**
     * Keys 0 through 14 map to fixed names; any other number, including a negative one, yields
     * Unknown instead of throwing, so key 15 with value "X" becomes an Unknown item that still
     * keeps "X".
     */
    companion object {
        // Given a numerical key, return the field name (if known) otherwise NFCDatagroupDG1FieldName.Unknown
        @JvmStatic
        private fun lookupFieldName(value: Int) = when (value) {
            // Each number is bound to one name, so renumbering or swapping branches relabels every
            // value sent with that key.
            0 -> NFCDatagroupDG1FieldName.DocumentType
            1 -> NFCDatagroupDG1FieldName.IssuingStateOrOrganization
            2 -> NFCDatagroupDG1FieldName.DocumentNumber
            3 -> NFCDatagroupDG1FieldName.CheckDigitDocNumber
            4 -> NFCDatagroupDG1FieldName.OptionalData
            5 -> NFCDatagroupDG1FieldName.OptionalData2
            6 -> NFCDatagroupDG1FieldName.DateOfBirth6Digit
            7 -> NFCDatagroupDG1FieldName.CheckDigitDateOfBirth
            8 -> NFCDatagroupDG1FieldName.Sex
            9 -> NFCDatagroupDG1FieldName.DateOfExpiry
            10 -> NFCDatagroupDG1FieldName.CheckDigitExpiryDate
            11 -> NFCDatagroupDG1FieldName.Nationality
            12 -> NFCDatagroupDG1FieldName.CheckDigitComposite
            13 -> NFCDatagroupDG1FieldName.NameOfDocumentHolder
            14 -> NFCDatagroupDG1FieldName.CheckDigitOptionalData
            else -> {
                // Unknown key!
                NFCDatagroupDG1FieldName.Unknown
            }
        }
    }
}
