package io.gallero.sdk.ui.camera

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * Finder aspect ratio.
 *
 * @property width  Finder width.
 * @property height Finder height.
 */
@Parcelize
data class FinderAspectRatio @JvmOverloads constructor(
    val width: Double,
    val height: Double
) : Parcelable, Serializable
