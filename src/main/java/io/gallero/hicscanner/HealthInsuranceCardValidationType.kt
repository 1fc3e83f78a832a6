package io.gallero.hicscanner

/**
 * Which health insurance cards are validated. The ordinal is the native code.
 */
enum class HealthInsuranceCardValidationType {
    ValidationAutoSupported
}
