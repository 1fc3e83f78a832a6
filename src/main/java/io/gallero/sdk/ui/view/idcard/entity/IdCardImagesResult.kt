/*
 * Carries the file URIs of a saved photo and signature, either possibly null.
 */
package io.gallero.sdk.ui.view.idcard.entity

import android.net.Uri

internal data class IdCardImagesResult(
        val photoUri: Uri?,
        val signatureUri: Uri?
)
