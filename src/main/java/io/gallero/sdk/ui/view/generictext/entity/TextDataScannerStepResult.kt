package io.gallero.sdk.ui.view.generictext.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Describes the result of one scanned step.
 * @param tag Can be used as a key name for the specific step.
 * @param text Text of the step's result.
 * @param confidence Confidence of the recognized text.
 */
@Parcelize
data class TextDataScannerStepResult(
    val tag: String,
    val text: String,
    val confidence: Double,
) : Parcelable
