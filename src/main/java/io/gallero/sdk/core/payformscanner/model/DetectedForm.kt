/*
 * Holds a detected form's outline, tokens, validity flag and pattern center, replacing null inputs
 * with empty lists or a default point.
 */
package io.gallero.sdk.core.payformscanner.model

import android.graphics.PointF

class DetectedForm(
        polygon: List<PointF>?,
        tokens: List<Token>?,
        val isValid: Boolean,
        patternCenter: PointF?) {

    val polygon: List<PointF> = polygon ?: emptyList()
    val tokens: List<Token> = tokens ?: emptyList()
    val patternCenter: PointF = patternCenter ?: PointF()
}
