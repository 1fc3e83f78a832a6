/*
 * Keeps one process-wide SapManager, created from a license key that is looked up first in the
 * default shared preferences and then in the application manifest meta-data. initialize must run
 * before requireManager. Both are synchronized on the holder, and calling initialize again
 * replaces the manager.
 */
package license

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.PreferenceManager
import io.gallero.sap.SapManager
import logging.Log2

object SapManagerHolder {

    private const val GALLERO_SDK_LICENSE_KEY = "GALLERO_SDK_LICENSE_KEY"

    private var manager: SapManager? = null

    @JvmStatic
    @Synchronized
    fun requireManager(): SapManager {
        // Throws IllegalStateException until initialize has run.
        return manager
            ?: error("Gallero SDK is not initialized. Please use GalleroSDKInitializer.class for the first SDK initialization.")
    }

    @JvmStatic
    @Synchronized
    fun initialize(appContext: Context) {
        // Reads and installs against the application context, whatever Context the caller passed.
        val appContextItem = appContext.applicationContext
        manager = createManager(appContextItem)
    }

    private fun createManager(context: Context): SapManager {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val sapManager = SapManager()
        val key = when {
            preferences.contains(GALLERO_SDK_LICENSE_KEY) -> preferences.getString(
                GALLERO_SDK_LICENSE_KEY,
                ""
            )

            else -> {
                // A missing package entry is treated like absent meta-data, which leaves the key
                // null.
                val bundle: Bundle? = try {
                    val applicationInfo = context.packageManager.getApplicationInfo(
                        context.packageName, PackageManager.GET_META_DATA
                    )
                    applicationInfo.metaData
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }

                if (bundle != null && bundle.containsKey(GALLERO_SDK_LICENSE_KEY)) {
                    bundle.getString(GALLERO_SDK_LICENSE_KEY)
                } else {
                    null
                }
            }
        }
        val logger = Log2.logger
        // A null or empty key is printed as it is, so the log shows when no key was found.
        logger.logError("Gallero licensing", "Application ID: ${context.packageName}")
        // The license key itself is not written to the log
        logger.logError("Gallero licensing", "License: ${if (key.isNullOrEmpty()) key else "<hidden>"}")
        // The key may be null here when neither source holds it.
        sapManager.install(context, key)
        return sapManager
    }
}
