/*
 * Gives each SDK feature a distinct single-bit code, from bit 0 to bit 22, so that several
 * features can be ORed into one mask without overlap. NoSdkFeature uses Integer.MIN_VALUE, the
 * sign bit, which no other entry shares.
 */
package license2

import android.util.SparseArray

enum class SdkFeature(val code: Int) {
    NoSdkFeature(Integer.MIN_VALUE),
    PayformDetection(1 shl 0),
    EdgeDetection(1 shl 1),
    EdgeDetectionUI(1 shl 2),
    ImageProcessing(1 shl 3),
    OCR(1 shl 4),
    DataIntelligence(1 shl 5),
    PDFCreation(1 shl 6),
    CloudUpload(1 shl 7),
    CreditCardRecognition(1 shl 8),
    Barcode(1 shl 9),
    W2Detection(1 shl 10),
    Cheque(1 shl 11),
    InvoiceDetection(1 shl 12),
    MRZRecognition(1 shl 13),
    DisabilityCertRecognition(1 shl 14),
    MultipleObjectsDetection(1 shl 15),
    TextOrientationDetection(1 shl 16),
    EHICRecognition(1 shl 17),
    IdCardScanning(1 shl 18),
    NFCScanning(1 shl 19),
    TextLineRecognition(1 shl 20),
    FeatureLicensePlateScanning(1 shl 21),
    FeatureDriverLicenseRecognition(1 shl 22);

    companion object {

        private val byCode = SparseArray<SdkFeature>()

        init {
            for (feature in values()) {
                byCode.put(feature.code, feature)
            }
        }

        /**
         * Only exact codes match: a combined mask such as 3 (bits 0 and 1) is not a key and throws
         * IllegalStateException.
         */
        fun fromCode(code: Int): SdkFeature =
            byCode[code] ?: throw IllegalStateException("No SdkFeature for code: $code")
    }
}
