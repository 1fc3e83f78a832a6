package io.gallero.sap

import android.os.Handler
import android.os.Looper
import android.util.Log
import license2.LicenseErrorListener
import license2.LicenseStatus
import license2.SdkFeature

/**
 * Passes license errors reported by the native SDK to the given listener on the main thread
 * and writes them to logcat.
 */
class SDKLicenseErrorHandler(private val listener: LicenseErrorListener?) {

    private val looper = Looper.getMainLooper()
    private val mainHandler = Handler(looper)

    fun handle(statusCode: Int, featureCode: Int) {
        // Posting makes the listener and the logging always run on the main thread. The calling
        // thread does not wait for them.
        mainHandler.post {
            val status = LicenseStatus.fromCode(statusCode)
            val feature = SdkFeature.fromCode(featureCode)
            // notify the client
            listener?.onLicenseError(status, feature)

            //Print errors to logcat.
            Log.e("GalleroSDK", "license status:${status.name}")
            // NoSdkFeature means no particular feature is named, so only the status is logged.
            if (feature != SdkFeature.NoSdkFeature) {
                Log.e("GalleroSDK", "feature not available:${feature.name}")
            }
        }
    }
}
