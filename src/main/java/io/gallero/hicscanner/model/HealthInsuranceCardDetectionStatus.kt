package io.gallero.hicscanner.model

/**
 * Status of a health insurance card recognition
 */
enum class HealthInsuranceCardDetectionStatus {
    SUCCESS,
    FAILED_DETECTION,
    FAILED_VALIDATION
}
