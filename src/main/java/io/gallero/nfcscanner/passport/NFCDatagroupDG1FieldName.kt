/*
 * Names the fields of passport data group 1; each check digit has its own entry, separate from the
 * value it checks.
 */
package io.gallero.nfcscanner.passport

/**
 * Fields of data group 1 (the MRZ data)
 */
enum class NFCDatagroupDG1FieldName {
    DocumentType,
    IssuingStateOrOrganization,
    DocumentNumber,
    CheckDigitDocNumber,
    OptionalData,
    OptionalData2,
    DateOfBirth6Digit,
    CheckDigitDateOfBirth,
    Sex,
    DateOfExpiry,
    CheckDigitExpiryDate,
    Nationality,
    CheckDigitComposite,
    NameOfDocumentHolder,
    CheckDigitOptionalData,
    Unknown
}
