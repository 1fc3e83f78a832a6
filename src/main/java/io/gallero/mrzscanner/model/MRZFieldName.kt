/*
 * Names the field that an MRZField holds, read alongside its value and
 * averageRecognitionConfidence.
 */
package io.gallero.mrzscanner.model

/**
 * Names of the MRZ fields
 */
enum class MRZFieldName {
    TravelDocType,
    IssuingStateOrOrganization,
    DocumentCode,
    Optional1,
    DateOfBirth,
    Gender,
    DateOfExpiry,
    Nationality,
    Optional2,
    LastName,
    FirstName,
    Unknown
}
