package io.gallero.sdk.core.contourdetector

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Represents the aspect ratio (width / height) of a page.
 */
@Parcelize
data class PageAspectRatio(
    @JvmField val width: Double,
    @JvmField val height: Double
) : Parcelable
