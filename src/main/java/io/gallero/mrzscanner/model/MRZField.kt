package io.gallero.mrzscanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One recognized MRZ field.
 *
 * @param value is the recognized text.
 * @param averageRecognitionConfidence is the recognition confidence of the text.
 * @param name tells which field this is.
 */
@Parcelize
data class MRZField(
    val value: String,
    val averageRecognitionConfidence: Double,
    val name: MRZFieldName
) : Parcelable
