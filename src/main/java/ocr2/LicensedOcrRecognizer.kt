/*
 * Implements OcrRecognizer with no members beyond a nullable SapManager it holds.
 */
package ocr2

import io.gallero.sap.SapManager

class LicensedOcrRecognizer(
    private val sapManager: SapManager?,
) : OcrRecognizer
