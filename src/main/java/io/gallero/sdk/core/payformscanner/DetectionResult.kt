/*
 * Pairs a possibly null detected form with the frame bytes and dimensions.
 */
package io.gallero.sdk.core.payformscanner

import io.gallero.sdk.core.payformscanner.model.DetectedForm

data class DetectionResult(@JvmField val form: DetectedForm?, @JvmField val lastFrame: ByteArray, @JvmField val frameWidth: Int, @JvmField val frameHeight: Int)
