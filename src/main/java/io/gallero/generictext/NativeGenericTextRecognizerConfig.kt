package io.gallero.generictext

/**
 * Generic text recognizer configuration
 *
 * @param characterWhitelist holds the allowed characters, all of them if empty.
 * @param filterStrategy is the nativeId of a {@link NativeTextFilterStrategy}.
 * @param languages are the OCR language tags joined by "+".
 * @param validator is called with each recognized string when validation is enabled.
 * @param cleaner is called with each recognized string before validation.
 */
data class NativeGenericTextRecognizerConfig(
    val recognitionMode: Int,
    val pageSegmentationMode: Int,
    val minimumConfidence: Int,
    val validationEnabled: Boolean,
    val characterWhitelist: String,
    val validatorPattern: String?,
    val filterStrategy: Int,
    val languages: String,
    val validator: NativeGenericTextValidationCallback?,
    val cleaner: NativeGenericTextCleanerCallback?
)
