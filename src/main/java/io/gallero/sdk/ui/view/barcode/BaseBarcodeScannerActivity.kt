/*
 * Base activity that hosts a barcode camera fragment of type T and ends the screen with one of
 * three results: a plain cancel, RESULT_LICENSE_INVALID, or a cancel whose data has
 * CANCELLATION_REASON_TIMEOUT set to true. Each method sets the result before finish, so the
 * caller reads it in onActivityResult.
 */
package io.gallero.sdk.ui.view.barcode

import android.app.Activity
import android.content.Intent

import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.BaseFragment

/**
 * Base barcode scanner screen hosting a barcode camera fragment.
 */
abstract class BaseBarcodeScannerActivity<T : BaseFragment> : BaseActivity() {

    /**
     * Subclasses must assign this before reading it, or the lateinit access throws.
     */
    protected lateinit var barcodeCameraFragment: T

    fun onCancelScanning() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun onCancelScanningLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    fun onSnappingTimeout() {
        val data = Intent()
        data.putExtra(CANCELLATION_REASON_TIMEOUT, true)
        setResult(Activity.RESULT_CANCELED, data)
        finish()
    }

    abstract fun requestCameraPermission()

    companion object {
        const val RESULT_LICENSE_INVALID = 503
        const val CANCELLATION_REASON_TIMEOUT = "CANCELLATION_REASON_TIMEOUT"
    }
}
