/*
 * Tune operation whose init checks numValue against the tune type's inclusive min..max bounds and
 * throws outside them.
 */
package io.gallero.sdk.process

import kotlinx.parcelize.Parcelize

@Parcelize
data class TuneOperation(
    val tuneType: ImageFilterTuneType,
    val numValue: Float,
) : Operation(OperationType.TUNE) {
    init {
        require(numValue >= tuneType.minValue && numValue <= tuneType.maxValue) {
            "value should be in range of min:${tuneType.minValue}..max:${tuneType.maxValue}"
        }
    }
}
