package io.gallero.sdk.ui.view.idcard.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so instances can be passed through an Intent or a Bundle.
 */
@Parcelize
data class IdCardTextFieldResult(
        val text: String,
        val confidence: Float
) : Parcelable
