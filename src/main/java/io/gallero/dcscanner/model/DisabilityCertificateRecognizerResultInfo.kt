package io.gallero.dcscanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Result of disability certificate recognition. The engine fills it; the workflow keeps a frame's
 * result only when recognitionSuccessful is true, and hands it on as a Parcelable.
 */
@Parcelize
class DisabilityCertificateRecognizerResultInfo(val recognitionSuccessful: Boolean) : Parcelable
