package idcard

import android.graphics.Bitmap
import io.gallero.idcardscanner.IdScanResult
import io.gallero.mrzscanner.model.MRZCheckDigit
import io.gallero.mrzscanner.model.MRZCheckDigitType
import io.gallero.mrzscanner.model.MRZField
import io.gallero.mrzscanner.model.MRZFieldName

internal object IdScanConverter {

    fun toNativeDocumentType(documentType: IdScanResult2.DocumentType): IdScanResult.DocumentType {
        return when (documentType) {
            IdScanResult2.DocumentType.DeIdFront -> IdScanResult.DocumentType.DeIdFront
            IdScanResult2.DocumentType.DeIdBack -> IdScanResult.DocumentType.DeIdBack
            IdScanResult2.DocumentType.DePassport -> IdScanResult.DocumentType.DePassport
            IdScanResult2.DocumentType.Junk -> IdScanResult.DocumentType.Junk
        }
    }

    /**
     * Null passes straight through. The native field list is split three ways. Types that are not
     * MRZ types become Field entries. MRZ-typed fields other than MRZCheckDigit become MRZField
     * entries. MRZCheckDigit fields become MRZCheckDigit entries. Each filter keeps the native
     * order within its list, and croppedImage is handed over unchanged.
     */
    fun toScanResult(jniResult: IdScanResult?): IdScanResult2? {
        if (jniResult == null) return null
        return IdScanResult2(
            status = toRecognitionStatus(jniResult.status),
            documentType = toDocumentKind(jniResult.documentType),
            fields = jniResult.fields.filter { !it.type.isMrzType }.map { toScanField(it) },
            mrzFields = jniResult.fields.filter { it.type.isMrzType && it.type != IdScanResult.Field.Type.MRZCheckDigit }.map { toMrzField(it) },
            mrzCheckDigits = jniResult.fields.filter { it.type == IdScanResult.Field.Type.MRZCheckDigit }.map { toMrzCheckDigit(it) },
            croppedImage = jniResult.croppedImage
        )
    }

    /**
     * A missing visualSource is replaced by a freshly allocated 1x1 ARGB_8888 bitmap, so every
     * Field carries a bitmap, and each null source gets its own.
     */
    private fun toScanField(field: IdScanResult.Field): IdScanResult2.Field {
        return IdScanResult2.Field(
            type = toFieldType(field.type),
            visualSource = field.visualSource ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
            text = field.text,
            textConfidence = field.textConfidence
        )
    }

    /**
     * Null text becomes an empty string and the Float confidence is widened to Double. The name
     * comes from toMrzFieldName, so unmapped types yield Unknown.
     */
    private fun toMrzField(field: IdScanResult.Field): MRZField {
        return MRZField(
            field.text ?: "",
            field.textConfidence.toDouble(),
            toMrzFieldName(field.type)
        )
    }

    /**
     * The text is parsed as a Byte: "7" gives 7, while null, non-numeric text such as "<", or a
     * value outside -128..127 gives 0. The check-digit type is always Undefined and the last
     * argument always empty, so only validated is carried over from the native field besides the
     * digit.
     */
    private fun toMrzCheckDigit(field: IdScanResult.Field): MRZCheckDigit {
        return MRZCheckDigit(
            field.text?.toByteOrNull() ?: 0,
            field.validated,
            MRZCheckDigitType.MRZCheckDigitTypeUndefined,
            ""
        )
    }

    /**
     * Both travel-document type variants collapse into TravelDocType, and any type without a
     * branch, including every non-MRZ type, maps to Unknown.
     */
    private fun toMrzFieldName(type: IdScanResult.Field.Type): MRZFieldName {
        return when (type) {
            IdScanResult.Field.Type.MRZTravelDocType, IdScanResult.Field.Type.MRZTravelDocTypeVariant -> MRZFieldName.TravelDocType
            IdScanResult.Field.Type.MRZIssuingAuthority -> MRZFieldName.IssuingStateOrOrganization
            IdScanResult.Field.Type.MRZDocumentNumber -> MRZFieldName.DocumentCode
            IdScanResult.Field.Type.MRZOptional1 -> MRZFieldName.Optional1
            IdScanResult.Field.Type.MRZBirthDate -> MRZFieldName.DateOfBirth
            IdScanResult.Field.Type.MRZGender -> MRZFieldName.Gender
            IdScanResult.Field.Type.MRZExpiryDate -> MRZFieldName.DateOfExpiry
            IdScanResult.Field.Type.MRZNationality -> MRZFieldName.Nationality
            IdScanResult.Field.Type.MRZOptional2 -> MRZFieldName.Optional2
            IdScanResult.Field.Type.MRZSurname -> MRZFieldName.LastName
            IdScanResult.Field.Type.MRZGivenNames -> MRZFieldName.FirstName
            else -> MRZFieldName.Unknown
        }
    }

    /**
     * Inverse of toNativeDocumentType, exhaustive over the four native document types without an
     * else branch.
     */
    private fun toDocumentKind(cardType: IdScanResult.DocumentType): IdScanResult2.DocumentType {
        return when (cardType) {
            IdScanResult.DocumentType.DeIdFront -> IdScanResult2.DocumentType.DeIdFront
            IdScanResult.DocumentType.DeIdBack -> IdScanResult2.DocumentType.DeIdBack
            IdScanResult.DocumentType.DePassport -> IdScanResult2.DocumentType.DePassport
            IdScanResult.DocumentType.Junk -> IdScanResult2.DocumentType.Junk
        }
    }

    /**
     * One-to-one status mapping. The missing else makes a new native status a compile error until
     * it is mapped here.
     */
    private fun toRecognitionStatus(status: IdScanResult.RecognitionStatus): IdScanResult2.ScanStatus {
        return when (status) {
            IdScanResult.RecognitionStatus.Success -> IdScanResult2.ScanStatus.Success
            IdScanResult.RecognitionStatus.SuccessFound -> IdScanResult2.ScanStatus.SuccessFound
            IdScanResult.RecognitionStatus.ErrorNothingFound -> IdScanResult2.ScanStatus.ErrorNothingFound
            IdScanResult.RecognitionStatus.ErrorBadCrop -> IdScanResult2.ScanStatus.ErrorBadCrop
            IdScanResult.RecognitionStatus.ErrorTooBlurry -> IdScanResult2.ScanStatus.ErrorTooBlurry
        }
    }

    /**
     * Reached only for non-MRZ fields via toScanField. Any native type without a branch here
     * becomes Invalid rather than causing a failure.
     */
    private fun toFieldType(fieldType: IdScanResult.Field.Type): IdScanResult2.Field.FieldType {
        return when (fieldType) {
            IdScanResult.Field.Type.ID -> IdScanResult2.Field.FieldType.ID
            IdScanResult.Field.Type.Surname -> IdScanResult2.Field.FieldType.Surname
            IdScanResult.Field.Type.GivenNames -> IdScanResult2.Field.FieldType.GivenNames
            IdScanResult.Field.Type.MaidenName -> IdScanResult2.Field.FieldType.MaidenName
            IdScanResult.Field.Type.BirthDate -> IdScanResult2.Field.FieldType.BirthDate
            IdScanResult.Field.Type.Nationality -> IdScanResult2.Field.FieldType.Nationality
            IdScanResult.Field.Type.Birthplace -> IdScanResult2.Field.FieldType.Birthplace
            IdScanResult.Field.Type.ExpiryDate -> IdScanResult2.Field.FieldType.ExpiryDate
            IdScanResult.Field.Type.PIN -> IdScanResult2.Field.FieldType.PIN
            IdScanResult.Field.Type.EyeColor -> IdScanResult2.Field.FieldType.EyeColor
            IdScanResult.Field.Type.Height -> IdScanResult2.Field.FieldType.Height
            IdScanResult.Field.Type.IssueDate -> IdScanResult2.Field.FieldType.IssueDate
            IdScanResult.Field.Type.IssuingAuthority -> IdScanResult2.Field.FieldType.IssuingAuthority
            IdScanResult.Field.Type.Address -> IdScanResult2.Field.FieldType.Address
            IdScanResult.Field.Type.Pseudonym -> IdScanResult2.Field.FieldType.Pseudonym
            IdScanResult.Field.Type.MRZ -> IdScanResult2.Field.FieldType.MRZ
            IdScanResult.Field.Type.Signature -> IdScanResult2.Field.FieldType.Signature
            IdScanResult.Field.Type.Photo -> IdScanResult2.Field.FieldType.Photo
            IdScanResult.Field.Type.PassportType -> IdScanResult2.Field.FieldType.PassportType
            IdScanResult.Field.Type.CountryCode -> IdScanResult2.Field.FieldType.CountryCode
            IdScanResult.Field.Type.Gender -> IdScanResult2.Field.FieldType.Gender
            else -> IdScanResult2.Field.FieldType.Invalid
        }
    }

}
