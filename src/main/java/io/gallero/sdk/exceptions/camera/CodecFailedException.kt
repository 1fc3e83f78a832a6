/*
 * Checked exception for codec failures, tagged with a failure type that defaults to UNKNOWN; Java
 * callers also get a message-only constructor.
 */
package io.gallero.sdk.exceptions.camera

class CodecFailedException @JvmOverloads constructor(
    message: String?,
    val failureType: FailureType = FailureType.UNKNOWN
) : Exception(message) {

    enum class FailureType {
        ENCODE_FAILED,
        DECODE_FAILED,
        CROP_FAILED,
        UNKNOWN
    }
}
