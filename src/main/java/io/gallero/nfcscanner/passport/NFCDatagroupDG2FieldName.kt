package io.gallero.nfcscanner.passport

/**
 * Fields of data group 2 (the facial image and its description)
 */
enum class NFCDatagroupDG2FieldName {
    NumberOfImages,
    Version,
    LengthOfRecord,
    NumberOfFacialImages,
    FacialRecordDataLength,
    NumberOfFeaturePoints,
    Gender,
    EyeColor,
    HairColor,
    FeatureMask,
    Expression,
    PoseAngle,
    PoseAngleUncertainty,
    FaceImageType,
    ImageDataType,
    ImageWidth,
    ImageHeight,
    ImageColorspace,
    SourceType,
    DeviceType,
    Quality,
    Unknown
}
