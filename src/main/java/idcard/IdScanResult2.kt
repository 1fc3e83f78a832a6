/*
 * Holds the outcome of one ID scan and serialises it through Android's Parcel so it can be passed
 * between components. writeToParcel and the CREATOR objects are a pair that must read values in
 * exactly the order they are written. That order is status name, document type name, counted lists
 * of fields, MRZ fields and check digits, then a presence flag and the cropped bitmap. The nested
 * Field class follows the same pattern for one recognized element, and enums are written by their
 * constant names.
 */
package idcard

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import io.gallero.mrzscanner.model.MRZCheckDigit
import io.gallero.mrzscanner.model.MRZField

/**
 * Result class for an ID scan. Contains the recognized fields, MRZ data, the scan status
 * and the cropped document image, if available.
 */
data class IdScanResult2(
    val status: ScanStatus,
    val documentType: DocumentType,
    val fields: List<Field>,
    val mrzFields: List<MRZField?>,
    val mrzCheckDigits: List<MRZCheckDigit>,
    val croppedImage: Bitmap?,
) : Parcelable {

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun toString(): String =
        "IdScanResult(status=$status, documentType=$documentType, fields=$fields, mrzFields=$mrzFields" +
                ", mrzCheckDigits=$mrzCheckDigits, croppedImage=$croppedImage)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Enums go out as their names, so renaming a constant breaks reading parcels written with
        // the old name.
        dest.writeString(status.name)
        dest.writeString(documentType.name)

        // Each list is prefixed by its size so the reader knows how many elements follow.
        dest.writeInt(fields.size)
        for (data in fields) {
            data.writeToParcel(dest, 0)
        }

        dest.writeInt(mrzFields.size)
        for (mrzField in mrzFields) {
            // writeParcelable accepts null, which is why the list and the reader allow null MRZ
            // fields.
            dest.writeParcelable(mrzField, flags)
        }

        dest.writeInt(mrzCheckDigits.size)
        for (mrzCheckDigit in mrzCheckDigits) {
            dest.writeParcelable(mrzCheckDigit, flags)
        }

        if (croppedImage != null) {
            // A 1 or 0 flag marks whether a bitmap follows; the reader checks it before decoding
            // one.
            dest.writeInt(1)
            croppedImage.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

    }

    /**
     * Types of document sides
     */
    enum class DocumentType {
        DeIdBack,
        DeIdFront,
        DePassport,
        Junk;

        companion object {
            /**
             * The document types supported by the scanner
             */
            val supportedTypes: List<DocumentType> = listOf(DeIdFront, DeIdBack, DePassport)
        }
    }

    /**
     * Types of ID scan results
     */
    enum class ScanStatus {
        Success,
        SuccessFound,
        ErrorNothingFound,
        ErrorBadCrop,
        ErrorTooBlurry,
    }


    /**
     * A single recognized data element of the document.
     *
     * @param type The type of data contained in this container.
     * @param visualSource The image of this element.
     * @param text The text scanned, if any.
     * @param textConfidence The confidence level for the scanned text.
     */
    data class Field(
        val type: FieldType,
        val visualSource: Bitmap,
        val text: String?,
        val textConfidence: Float
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type.name)
            visualSource.writeToParcel(dest, 0)
            // writeString accepts null, so a missing text round-trips as null.
            dest.writeString(text)
            dest.writeFloat(textConfidence)
        }

        /**
         * The possible ID card data elements.
         */
        enum class FieldType {
            Invalid,
            ID,
            Surname,
            MaidenName,
            GivenNames,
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
            PassportType,
            CountryCode,
            Gender,
            Signature,
            Photo
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Field> = object : Parcelable.Creator<Field> {
                override fun createFromParcel(source: Parcel): Field {
                    return Field(
                        FieldType.valueOf(source.readString()!!),
                        Bitmap.CREATOR.createFromParcel(source),
                        source.readString(),
                        source.readFloat()
                    )
                }

                override fun newArray(size: Int): Array<Field?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IdScanResult2> = object: Parcelable.Creator<IdScanResult2> {
            override fun createFromParcel(source: Parcel): IdScanResult2 {
                // readString()!! throws if the name is absent, and valueOf throws
                // IllegalArgumentException if no constant has that name.
                val status = ScanStatus.valueOf(source.readString()!!)
                val documentType = DocumentType.valueOf(source.readString()!!)

                val dataCount = source.readInt()
                val fields = ArrayList<Field>(dataCount)
                for (i in 0 until dataCount) {
                    val data = Field.CREATOR.createFromParcel(source)
                    fields.add(data)
                }

                val mrzFieldCount = source.readInt()
                val mrzFields = ArrayList<MRZField?>(mrzFieldCount)
                for (i in 0 until mrzFieldCount) {
                    // Uses this class's loader to find the MRZ classes; a null entry is kept as
                    // null.
                    val mrzField = source.readParcelable<MRZField>(IdScanResult2::class.java.classLoader)
                    mrzFields.add(mrzField)
                }

                val mrzCheckDigitCount = source.readInt()
                val mrzCheckDigits = ArrayList<MRZCheckDigit>(mrzCheckDigitCount)
                for (i in 0 until mrzCheckDigitCount) {
                    val mrzCheckDigit = source.readParcelable<MRZCheckDigit>(IdScanResult2::class.java.classLoader)
                    // Unlike MRZ fields, a null check digit here throws NullPointerException.
                    mrzCheckDigits.add(mrzCheckDigit!!)
                }

                // Any non-zero flag means a bitmap follows.
                val croppedImage = if (source.readInt() != 0) {
                    Bitmap.CREATOR.createFromParcel(source)
                } else {
                    null
                }

                return IdScanResult2(
                    status,
                    documentType,
                    fields,
                    mrzFields,
                    mrzCheckDigits,
                    croppedImage,
                )

            }

            override fun newArray(size: Int): Array<IdScanResult2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
