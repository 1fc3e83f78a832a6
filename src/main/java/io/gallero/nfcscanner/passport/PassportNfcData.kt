/*
 * Holds what was read from a passport chip: optional DG1 and DG2 item arrays and an optional face
 * image. equals and hashCode are written by hand because generated data-class code would compare
 * the arrays by identity.
 */
package io.gallero.nfcscanner.passport

import android.graphics.Bitmap

data class PassportNfcData(
    val dg1Data: Array<PassportNfcDg1DataItem>?,
    val dg2Data: Array<PassportNfcDg2DataItem>?,
    val dg2Image: Bitmap?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PassportNfcData

        // Two null arrays count as equal; null against non-null is unequal; otherwise elements are
        // compared in order.
        if (dg1Data != null) {
            if (other.dg1Data == null) return false
            if (!dg1Data.contentEquals(other.dg1Data)) return false
        } else if (other.dg1Data != null) return false
        if (dg2Data != null) {
            if (other.dg2Data == null) return false
            if (!dg2Data.contentEquals(other.dg2Data)) return false
        } else if (other.dg2Data != null) return false
        return dg2Image == other.dg2Image
    }

    override fun hashCode(): Int {
        // Null parts add 0 and each step multiplies by 31, matching the content-based equals.
        var result = dg1Data?.contentHashCode() ?: 0
        result = 31 * result + (dg2Data?.contentHashCode() ?: 0)
        result = 31 * result + (dg2Image?.hashCode() ?: 0)
        return result
    }
}
