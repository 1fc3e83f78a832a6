package io.gallero.mrzscanner.model

/**
 * Types of MRZ check digits
 */
enum class MRZCheckDigitType {
    MRZCheckDigitTypeUndefined
}
