package io.gallero.hicscanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Result of health insurance card recognition
 *
 * @param status tells how far detection and validation got.
 */
@Parcelize
data class HealthInsuranceCardRecognitionResult(
    val status: HealthInsuranceCardDetectionStatus
) : Parcelable
