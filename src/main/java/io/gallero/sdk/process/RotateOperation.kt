/*
 * Rotation operation whose init accepts 0, 90 or 270 but throws on 45 or -90.
 */
package io.gallero.sdk.process

import kotlinx.parcelize.Parcelize

@Parcelize
data class RotateOperation(
    val degrees: Int,
) : Operation(OperationType.ROTATE) {
    init {
        require(degrees % 90 == 0 && degrees >= 0) {
            "value should be positive and divisible to 90"
        }
    }
}
