package io.gallero.dcscanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Result of disability certificate recognition. The engine fills it; no reader in the SDK looks
 * into it, it is handed on as a Parcelable.
 */
@Parcelize
class DisabilityCertificateRecognizerResultInfo : Parcelable
