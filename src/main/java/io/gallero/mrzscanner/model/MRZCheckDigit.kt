package io.gallero.mrzscanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One MRZ check digit.
 *
 * @param digit is the check digit read.
 * @param isValid tells whether the digit matches the text it checks.
 * @param type tells which text the digit checks.
 * @param checkedText is the text the digit checks.
 */
@Parcelize
data class MRZCheckDigit(
    val digit: Byte,
    val isValid: Boolean,
    val type: MRZCheckDigitType,
    val checkedText: String
) : Parcelable
