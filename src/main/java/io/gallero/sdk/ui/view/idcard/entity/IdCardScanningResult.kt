/*
 * Holds the text fields and image references read from a scanned identity document, and lets them
 * pass between Android components as a Parcelable. A sealed base declares the fields every
 * document shares, and two data-class variants add the fields specific to a German ID card and a
 * German passport card. Each variant writes its values into a Parcel in a fixed order, and its
 * Creator reads them back in exactly that order. Each text field is preceded by an int presence
 * marker, while photo and signature go through writeParcelable. Any change to the order on one
 * side must be made on the other, or later values are read from the wrong offsets.
 */
package io.gallero.sdk.ui.view.idcard.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Because the base is sealed, callers can read the shared fields without knowing the variant and
 * can switch exhaustively over the two subclasses. The base has no CREATOR of its own, so
 * rebuilding an instance from a Parcel relies on the concrete subclass's companion CREATOR.
 */
sealed class IdCardScanningResult : Parcelable {

    /**
     * Every field is nullable, and null means no value is present for that field. The parcel
     * layout keeps null and present values apart through the marker written before each field.
     */
    abstract val identifierField: IdCardTextFieldResult?

    abstract val surnameField: IdCardTextFieldResult?

    abstract val givenNamesField: IdCardTextFieldResult?

    abstract val birthDateField: IdCardTextFieldResult?

    abstract val nationalityField: IdCardTextFieldResult?

    abstract val expiryDateField: IdCardTextFieldResult?

    abstract val mrzField: IdCardTextFieldResult?

    abstract val photo: Uri?

    abstract val signature: Uri?

    data class GermanyIdCard(
        override val identifierField: IdCardTextFieldResult? = null,
        override val surnameField: IdCardTextFieldResult? = null,
        override val givenNamesField: IdCardTextFieldResult? = null,
        override val birthDateField: IdCardTextFieldResult? = null,
        override val nationalityField: IdCardTextFieldResult? = null,
        override val expiryDateField: IdCardTextFieldResult? = null,
        override val mrzField: IdCardTextFieldResult? = null,
        override val photo: Uri? = null,
        override val signature: Uri? = null,
        val birthplaceField: IdCardTextFieldResult? = null,
        val pinField: IdCardTextFieldResult? = null,
        val eyeColorField: IdCardTextFieldResult? = null,
        val heightField: IdCardTextFieldResult? = null,
        val issueDateField: IdCardTextFieldResult? = null,
        val issuingAuthorityField: IdCardTextFieldResult? = null,
        val addressField: IdCardTextFieldResult? = null,
        val pseudonymField: IdCardTextFieldResult? = null
    ) : IdCardScanningResult() {

        // Each text field is written as a marker int followed by its content: 1 and then the
        // field's own bytes when present, or 0 alone when null. For example, a null identifier and
        // a present surname produce 0, then 1, then the surname bytes, before givenNamesField's
        // marker. Nested fields are written with flags 0 rather than the incoming flags.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The marker lets the Creator decide whether to call IdCardTextFieldResult.CREATOR
            // before consuming any of that field's bytes.
            identifierField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            surnameField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            givenNamesField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            birthDateField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            nationalityField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            expiryDateField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            mrzField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)

            // Photo and signature need no explicit marker because writeParcelable records null or
            // the Uri's class itself. They sit between the shared text fields and the variant's
            // own fields, and the Creator reads them at that same position.
            parcel.writeParcelable(photo, flags)
            parcel.writeParcelable(signature, flags)
            // The variant's own fields follow signature. Adding a field means writing it here and
            // reading it at the matching position in Creator.createFromParcel.
            birthplaceField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            pinField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            eyeColorField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            heightField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            issueDateField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            issuingAuthorityField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            addressField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            pseudonymField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
        }

        // Zero reports that the parcel holds no special objects such as file descriptors.
        override fun describeContents(): Int {
            return 0
        }

        // Rebuilds a GermanyIdCard by consuming the parcel strictly in write order.
        class Creator : Parcelable.Creator<GermanyIdCard> {
            override fun createFromParcel(parcel: Parcel): GermanyIdCard {
                // Each takeIf reads one marker int. A 0 makes the expression null and reads
                // nothing more, so the next readInt lands on the following field's marker. A
                // nonzero marker hands the parcel to IdCardTextFieldResult.CREATOR, which must
                // consume exactly the bytes its writeToParcel produced. The arguments are named,
                // but Kotlin evaluates them in the order written, and that order is what matches
                // the stream.
                return GermanyIdCard(
                        identifierField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        surnameField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        givenNamesField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        birthDateField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        nationalityField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        expiryDateField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        mrzField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        photo = parcel.readParcelable(GermanyIdCard::class.java.classLoader),
                        signature = parcel.readParcelable(GermanyIdCard::class.java.classLoader),
                        birthplaceField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        pinField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        eyeColorField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        heightField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        issueDateField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        issuingAuthorityField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        addressField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                        pseudonymField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) }
                )
            }

            /**
             * Supplies an array of the requested size filled with nulls, which Parcel uses when
             * reading typed arrays of this class.
             */
            override fun newArray(size: Int): Array<GermanyIdCard?> {
                return arrayOfNulls(size)
            }
        }

        // @JvmField exposes CREATOR as a static field of the class, which is where the Android
        // Parcelable machinery looks it up.
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GermanyIdCard> = Creator()
        }
    }

    /**
     * Shares the same nine leading values as GermanyIdCard, then adds its own trailing text
     * fields, several of which are named without the Field suffix but use the same type.
     */
    data class GermanyPassportCard(
        override val identifierField: IdCardTextFieldResult? = null,
        override val surnameField: IdCardTextFieldResult? = null,
        override val givenNamesField: IdCardTextFieldResult? = null,
        override val birthDateField: IdCardTextFieldResult? = null,
        override val nationalityField: IdCardTextFieldResult? = null,
        override val expiryDateField: IdCardTextFieldResult? = null,
        override val mrzField: IdCardTextFieldResult? = null,
        override val photo: Uri? = null,
        override val signature: Uri? = null,
        val maidenNameField: IdCardTextFieldResult? = null,
        val birthplaceField: IdCardTextFieldResult? = null,
        val issueDateField: IdCardTextFieldResult? = null,
        val issuingAuthorityField: IdCardTextFieldResult? = null,
        val passportType: IdCardTextFieldResult? = null,
        val countryCode: IdCardTextFieldResult? = null,
        val gender: IdCardTextFieldResult? = null
    ) : IdCardScanningResult() {

        /**
         * Uses the same marker scheme as GermanyIdCard, but the tail after signature differs in
         * both count and meaning. Bytes written by one variant therefore cannot be read back by
         * the other variant's Creator.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            identifierField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            surnameField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            givenNamesField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            birthDateField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            nationalityField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            expiryDateField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            mrzField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)

            // As in GermanyIdCard, the two Uris sit after the seven shared text fields, so both
            // variants share a common prefix up to this point.
            parcel.writeParcelable(photo, flags)
            parcel.writeParcelable(signature, flags)

            // The order from here to the end (maiden name through gender) must match the reads
            // that follow signature in createFromParcel.
            maidenNameField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            birthplaceField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            issueDateField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            issuingAuthorityField?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            passportType?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            countryCode?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
            gender?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: parcel.writeInt(0)
        }

        /**
         * Zero reports that the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Mirrors GermanyIdCard.Creator for this variant's layout.
         */
        class Creator : Parcelable.Creator<GermanyPassportCard> {
            override fun createFromParcel(parcel: Parcel): GermanyPassportCard {
                // Each marker is consumed before its field, and a 0 leaves the value null without
                // reading further. The Uris are read with this class's loader at the same position
                // they were written.
                return GermanyPassportCard(
                    identifierField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    surnameField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    givenNamesField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    birthDateField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    nationalityField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    expiryDateField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    mrzField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    photo = parcel.readParcelable(GermanyPassportCard::class.java.classLoader),
                    signature = parcel.readParcelable(GermanyPassportCard::class.java.classLoader),
                    maidenNameField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    birthplaceField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    issueDateField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    issuingAuthorityField = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    passportType = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    countryCode = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) },
                    gender = parcel.takeIf { it.readInt() != 0 }?.let { IdCardTextFieldResult.CREATOR.createFromParcel(it) }
                )
            }

            /**
             * Supplies a null-filled array of the requested size for Parcel's typed-array reads.
             */
            override fun newArray(size: Int): Array<GermanyPassportCard?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The static CREATOR is what the Parcelable machinery looks up to rebuild this class from
         * a parcel.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GermanyPassportCard> = Creator()
        }
    }
}
