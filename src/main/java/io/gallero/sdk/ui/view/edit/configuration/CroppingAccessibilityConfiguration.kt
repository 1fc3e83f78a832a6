package io.gallero.sdk.ui.view.edit.configuration

import java.io.Serializable

/**
 * Accessibility configuration that is used in the cropping screen.
 *
 * @param cancelButtonAccessibilityLabel - Accessibility label for Cancel button
 * @param cancelButtonAccessibilityHint - Accessibility hint for Cancel button
 * @param doneButtonAccessibilityLabel - Accessibility label for Done button
 * @param doneButtonAccessibilityHint - Accessibility hint for Done button
 * @param detectButtonAccessibilityLabel - Accessibility label for Detect button
 * @param detectButtonAccessibilityHint - Accessibility hint for Detect button
 * @param resetButtonAccessibilityLabel - Accessibility label for Reset button
 * @param resetButtonAccessibilityHint - Accessibility hint for Reset button
 * @param rotateButtonAccessibilityLabel - Accessibility label for Rotate button
 * @param rotateButtonAccessibilityHint - Accessibility hint for Rotate button
 *
 */
data class CroppingAccessibilityConfiguration(

        val cancelButtonAccessibilityLabel: String,
        val cancelButtonAccessibilityHint: String,
        val doneButtonAccessibilityLabel: String,
        val doneButtonAccessibilityHint: String,
        val detectButtonAccessibilityLabel: String,
        val detectButtonAccessibilityHint: String,
        val resetButtonAccessibilityLabel: String,
        val resetButtonAccessibilityHint: String,
        val rotateButtonAccessibilityLabel: String,
        val rotateButtonAccessibilityHint: String

) : Serializable
