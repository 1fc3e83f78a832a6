/*
 * Holds twenty-one nullable string fields describing face images (counts, pose, image size, colour
 * space, quality) and carries them between Android components as a Parcelable. writeToParcel
 * writes the fields in declaration order and CREATOR.createFromParcel reads them back in that same
 * order, because a Parcel stores only values, not names. The two lists must therefore change
 * together: a field added, removed or moved in one list but not the other shifts every later value
 * into the wrong property.
 */
package io.gallero.sdk.ui.view.nfc.entity

import android.os.Parcel
import android.os.Parcelable

data class Dg2ScanningResult(
        val numberOfImages: String?,
        val version: String?,
        val lengthOfRecord: String?,
        val numberOfFacialImages: String?,
        val facialRecordDataLength: String?,
        val numberOfFeaturePoints: String?,
        val gender: String?,
        val eyeColor: String?,
        val hairColor: String?,
        val featureMask: String?,
        val expression: String?,
        val poseAngle: String?,
        val poseAngleUncertainty: String?,
        val faceImageType: String?,
        val imageDataType: String?,
        val imageWidth: String?,
        val imageHeight: String?,
        val imageColorspace: String?,
        val sourceType: String?,
        val deviceType: String?,
        val quality: String?)
    : Parcelable {
    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes is the exact order createFromParcel reads. writeString accepts
     * null, so absent fields survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(numberOfImages)
            writeString(version)
            writeString(lengthOfRecord)
            writeString(numberOfFacialImages)
            writeString(facialRecordDataLength)
            writeString(numberOfFeaturePoints)
            writeString(gender)
            writeString(eyeColor)
            writeString(hairColor)
            writeString(featureMask)
            writeString(expression)
            writeString(poseAngle)
            writeString(poseAngleUncertainty)
            writeString(faceImageType)
            writeString(imageDataType)
            writeString(imageWidth)
            writeString(imageHeight)
            writeString(imageColorspace)
            writeString(sourceType)
            writeString(deviceType)
            writeString(quality)
        }
    }

    /**
     * Named CREATOR so that Kotlin exposes it as the static CREATOR field, which the Parcelable
     * mechanism looks up by name.
     */
    companion object CREATOR : Parcelable.Creator<Dg2ScanningResult> {
        override fun createFromParcel(parcel: Parcel): Dg2ScanningResult {
            // Each readString consumes the next written value, or returns null where null was
            // written. A null field therefore comes back as null rather than an empty string.
            parcel.run {
                return Dg2ScanningResult(
                        numberOfImages = readString(),
                        version = readString(),
                        lengthOfRecord = readString(),
                        numberOfFacialImages = readString(),
                        facialRecordDataLength = readString(),
                        numberOfFeaturePoints = readString(),
                        gender = readString(),
                        eyeColor = readString(),
                        hairColor = readString(),
                        featureMask = readString(),
                        expression = readString(),
                        poseAngle = readString(),
                        poseAngleUncertainty = readString(),
                        faceImageType = readString(),
                        imageDataType = readString(),
                        imageWidth = readString(),
                        imageHeight = readString(),
                        imageColorspace = readString(),
                        sourceType = readString(),
                        deviceType = readString(),
                        quality = readString()
                )
            }
        }

        /**
         * Gives Parcel a correctly typed array, with every slot null, to fill when it reads arrays
         * of this type.
         */
        override fun newArray(size: Int): Array<Dg2ScanningResult?> {
            return arrayOfNulls(size)
        }
    }
}
