package io.gallero.idcardscanner

import android.graphics.Bitmap

/**
 * Result of an ID card scan as the engine gives it
 *
 * @param status is the scan status.
 * @param documentType is the side of the document found.
 * @param fields are the recognized fields, MRZ fields and check digits included.
 * @param croppedImage is the cropped document image, if any.
 */
class IdScanResult(
    val status: RecognitionStatus,
    val documentType: DocumentType,
    val fields: List<Field>,
    val croppedImage: Bitmap?
) {
    enum class RecognitionStatus {
        Success,
        SuccessFound,
        ErrorNothingFound,
        ErrorBadCrop,
        ErrorTooBlurry
    }

    /**
     * The ordinal is the native code.
     */
    enum class DocumentType {
        DeIdFront,
        DeIdBack,
        DePassport,
        Junk
    }

    /**
     * One recognized element of the document.
     *
     * @param type is the kind of element.
     * @param visualSource is the image of the element, if any.
     * @param text is the recognized text, if any.
     * @param textConfidence is the confidence of the text.
     * @param validated tells whether a check digit matched.
     */
    class Field(
        val type: Type,
        val visualSource: Bitmap?,
        val text: String?,
        val textConfidence: Float,
        val validated: Boolean
    ) {
        /**
         * @param isMrzType tells whether the element belongs to the MRZ.
         */
        enum class Type(val isMrzType: Boolean = false) {
            ID,
            Surname,
            GivenNames,
            MaidenName,
            BirthDate,
            Nationality,
            Birthplace,
            ExpiryDate,
            PIN,
            EyeColor,
            Height,
            IssueDate,
            IssuingAuthority,
            Address,
            Pseudonym,
            MRZ,
            Signature,
            Photo,
            PassportType,
            CountryCode,
            Gender,
            MRZTravelDocType(true),
            MRZTravelDocTypeVariant(true),
            MRZIssuingAuthority(true),
            MRZDocumentNumber(true),
            MRZOptional1(true),
            MRZBirthDate(true),
            MRZGender(true),
            MRZExpiryDate(true),
            MRZNationality(true),
            MRZOptional2(true),
            MRZSurname(true),
            MRZGivenNames(true),
            MRZCheckDigit(true)
        }
    }
}
