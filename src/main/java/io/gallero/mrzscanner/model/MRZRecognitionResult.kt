package io.gallero.mrzscanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Result of MRZ recognition
 *
 * @param recognitionSuccessful tells whether the MRZ was recognized.
 * @param fields are the recognized {@link MRZField}s.
 */
@Parcelize
data class MRZRecognitionResult(
    val recognitionSuccessful: Boolean,
    val fields: List<MRZField>
) : Parcelable
