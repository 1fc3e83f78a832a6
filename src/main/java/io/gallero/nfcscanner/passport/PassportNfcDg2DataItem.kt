/*
 * Pairs a DG2 field name with its text value. The Int constructor accepts a numeric key from the
 * caller and converts it to an NFCDatagroupDG2FieldName through lookupFieldName.
 */
package io.gallero.nfcscanner.passport

data class PassportNfcDg2DataItem(val key: NFCDatagroupDG2FieldName, val value: String) {

    // Secondary constructor for handling field name conversion from int to NFCDatagroupDG2FieldName
    constructor(keyInt: Int, value: String) : this(lookupFieldName(keyInt), value)

    /**
     * Keys 0 through 20 map to fixed names; any other number, including negatives, returns Unknown
     * rather than failing, so key 21 with value "5" becomes an Unknown item that keeps "5".
     */
    companion object {
        // Given a numerical key, return the field name (if known) otherwise NFCDatagroupDG2FieldName.Unknown
        @JvmStatic
        private fun lookupFieldName(value: Int) = when (value) {
            // The mapping is positional: changing one number here moves values between fields such
            // as ImageWidth and ImageHeight without any error.
            0 -> NFCDatagroupDG2FieldName.NumberOfImages
            1 -> NFCDatagroupDG2FieldName.Version
            2 -> NFCDatagroupDG2FieldName.LengthOfRecord
            3 -> NFCDatagroupDG2FieldName.NumberOfFacialImages
            4 -> NFCDatagroupDG2FieldName.FacialRecordDataLength
            5 -> NFCDatagroupDG2FieldName.NumberOfFeaturePoints
            6 -> NFCDatagroupDG2FieldName.Gender
            7 -> NFCDatagroupDG2FieldName.EyeColor
            8 -> NFCDatagroupDG2FieldName.HairColor
            9 -> NFCDatagroupDG2FieldName.FeatureMask
            10 -> NFCDatagroupDG2FieldName.Expression
            11 -> NFCDatagroupDG2FieldName.PoseAngle
            12 -> NFCDatagroupDG2FieldName.PoseAngleUncertainty
            13 -> NFCDatagroupDG2FieldName.FaceImageType
            14 -> NFCDatagroupDG2FieldName.ImageDataType
            15 -> NFCDatagroupDG2FieldName.ImageWidth
            16 -> NFCDatagroupDG2FieldName.ImageHeight
            17 -> NFCDatagroupDG2FieldName.ImageColorspace
            18 -> NFCDatagroupDG2FieldName.SourceType
            19 -> NFCDatagroupDG2FieldName.DeviceType
            20 -> NFCDatagroupDG2FieldName.Quality
            else ->
                // Unknown key!
                NFCDatagroupDG2FieldName.Unknown
        }
    }
}
