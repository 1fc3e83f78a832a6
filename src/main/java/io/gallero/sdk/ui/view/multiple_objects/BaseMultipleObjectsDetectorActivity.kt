package io.gallero.sdk.ui.view.multiple_objects

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.ui.multipleobjects.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationParams
import java.io.Serializable

/**
 * Base activity for a Multiple Objects Scanner library.
 * Manages the fragment's lifecycle and request to open a camera.
 *
 * Use explicit intents to start the activity.
 * You can customize the MOD UI screen via extras - check [MultipleObjectsDetectorConfigurationParams] for a full list of parameters.
 * In order to get a result, use [Activity.onActivityResult] on your caller activity.
 */
abstract class BaseMultipleObjectsDetectorActivity : BaseActivity() {

    // region --------FIELDS--------------------------------

    companion object {
        const val SNAPPED_OBJECTS_EXTRA = "SNAPPED_OBJECTS_EXTRA"
        const val MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION = "MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION"
        /**
         * This custom result code is distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so
         * callers can tell a licence failure from a plain cancel.
         */
        const val RESULT_LICENSE_INVALID = 502
    }

    /** A fragment with all core logic and UI controls for Multiple Objects Scanning. */
    private lateinit var fragment: BaseMultipleObjectsDetectorFragment

    // endregion

    // region --------LIFECYCLE CALLBACKS--------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.gallero_sdk_activity_multipleobjects)

        // The fragment is built and added only on first creation. After recreation the fragment
        // manager restores it, and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            val customConfig: Map<String, Serializable> = if (intent.hasExtra(MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION)) {

                // If the extra exists but is not a Bundle, getBundleExtra returns null and this
                // line throws.
                val customConfigBundle = intent.getBundleExtra(MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION)!!

                // Only keys listed in MultipleObjectsDetectorConfigurationParams are copied, and
                // other bundle entries are ignored. A listed key whose value is null or not
                // Serializable makes the call throw.
                MultipleObjectsDetectorConfigurationParams.values()
                    .filter { param -> customConfigBundle.containsKey(param.key) }
                    .map { param -> param.key to (customConfigBundle.getSerializable(param.key))!! }
                    .toMap(HashMap())
            } else mutableMapOf()

            fragment = createFragment(customConfig)

            addFragment(R.id.fragmentContainer, fragment, "MultipleObjectsDetectorFragmentTAG")
        } else {
            // This tag must match the one passed to addFragment above, or the lookup returns null
            // and the cast fails.
            fragment = supportFragmentManager.findFragmentByTag("MultipleObjectsDetectorFragmentTAG") as BaseMultipleObjectsDetectorFragment
        }
    }

    // endregion

    /**
     * Requests the camera permission through the fragment.
     * */
    fun requestCameraPermission() {
        // The fragment is lateinit and is assigned in onCreate, so calling this earlier throws.
        fragment.requestCameraPermission()
    }

    // region --------RESULT METHODS---------------------

    abstract fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseMultipleObjectsDetectorFragment

    fun onCancelSnapping() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun onCancelSnappingLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    fun saveAndCloseSnapping(data: MultipleObjectsDetectorPresenter.Companion.SaveAndFinishSnapping) {
        val result = Intent()
        result.putExtra(BaseMultipleObjectsDetectorActivity.SNAPPED_OBJECTS_EXTRA, data.snappedObjects.toTypedArray())
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    // endregion
}
