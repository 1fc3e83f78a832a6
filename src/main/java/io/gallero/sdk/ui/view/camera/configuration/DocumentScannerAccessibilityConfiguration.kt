package io.gallero.sdk.ui.view.camera.configuration

import java.io.Serializable

/**
 * Accessibility configuration that is used in the document scanner screen. Each label and hint
 * become the content description of the matching control.
 */
data class DocumentScannerAccessibilityConfiguration(

        val cancelButtonAccessibilityLabel: String,
        val cancelButtonAccessibilityHint: String,
        val pageCounterButtonAccessibilityLabel: String,
        val pageCounterAccessibilityHint: String,
        val flashButtonAccessibilityLabel: String,
        val flashButtonAccessibilityHint: String,
        val multiPageButtonAccessibilityLabel: String,
        val multiPageButtonAccessibilityHint: String,
        val autoSnappingButtonAccessibilityLabel: String,
        val autoSnappingButtonAccessibilityHint: String,
        val shutterButtonAccessibilityLabel: String,
        val shutterButtonAccessibilityHint: String

) : Serializable
