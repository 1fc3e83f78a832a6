package io.gallero.sdk.ui.view.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.R
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import java.io.Serializable
import java.util.HashMap

class DocumentScannerActivity : BaseActivity(), HasComponent<SDKUIComponent> {
    /**
     * Built once on first access and reused for every later getComponent call.
     */
    private val sdkUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .rXModule(
                RXModule()
            )
            .sdkComponent(
                SdkFacade(application).component
            )
            .build()
    }

    private lateinit var cameraFragment: CameraFragment

    /**
     * Finishes the activity with the snapped pages as result.
     */
    fun closeSnapping(closeSnapping: CameraPresenter.CloseSnapping) {
        val intent = Intent()
        // The page list becomes an array, stored under SNAPPED_PAGE_EXTRA; callers must read it
        // back under that key.
        intent.putExtra(SNAPPED_PAGE_EXTRA, closeSnapping.snappedPages.toTypedArray())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Returns the dependency injection component.
     */
    override fun getComponent(): SDKUIComponent {
        return sdkUIComponent
    }

    /**
     * Called when the back press button is used.
     * Passes the event down to the inner cameraFragment
     */
    override fun onBackPressed() {
        // The fragment is told first because super.onBackPressed may finish the activity.
        cameraFragment.onBackPressed()
        super.onBackPressed()
    }

    /**
     * Handles the cancel snapping.
     */
    fun onCancelSnapping() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Finishes the activity with [RESULT_LICENSE_INVALID].
     */
    fun onCancelSnappingLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    /**
     * Called when the activity is created.
     * Creates the camera fragment from the intent configuration or restores the existing one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_scanner)
        // On recreation the fragment manager restores the fragment itself, so adding a new one
        // here would create a second fragment.
        if (savedInstanceState == null) {
            // Stays empty when the intent carries no configuration.
            var configuration = mutableMapOf<String, Serializable>()
            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                // The extra must be a Bundle, or this throws.
                val intentBundle = intent.getBundleExtra(CUSTOM_CONFIGURATION)!!
                configuration = HashMap<String, Serializable>()
                // Only keys known to DocumentScannerConfigurationParams are copied; any other
                // bundle entries are ignored.
                DocumentScannerConfigurationParams.values()
                    .filter { intentBundle.containsKey(it.key) }
                    .forEach {
                        // A known key that maps to null throws here.
                        configuration.put(it.key, intentBundle.getSerializable(it.key)!!)
                    }
            }
            cameraFragment = CameraFragment.newInstance(configuration)
            addFragment(R.id.fragment_container, cameraFragment, TAG_CAMERA_FRAGMENT)
        } else {
            val f = supportFragmentManager.findFragmentByTag(TAG_CAMERA_FRAGMENT)
            // This relies on the fragment having been added under TAG_CAMERA_FRAGMENT on first
            // creation; a missing or different fragment makes the cast throw.
            this.cameraFragment = f as CameraFragment
        }
    }

    /**
     * Calls for enabling the camera permission
     */
    fun requestCameraPermission() {
        cameraFragment.requestCameraPermission()
    }

    companion object {
        /**
         * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can tell a license
         * failure apart.
         */
        const val RESULT_LICENSE_INVALID = 502
        const val SNAPPED_PAGE_EXTRA = "SNAPPED_PAGE_EXTRA"
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        /**
         * The tag name of the inner camera viewFragment.
         */
        private const val TAG_CAMERA_FRAGMENT = "CameraFragmentTAG"

        private const val PACKAGE_SCHEME = "package"

        /**
         * Creates a new Intent to use the [DocumentScannerActivity] activity.
         *
         * @return Non null [Intent]
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            documentScannerConfiguration: DocumentScannerConfiguration
        ): Intent {
            val intent = Intent(context, DocumentScannerActivity::class.java)
            val bundle = Bundle()
            // Every entry is copied, but onCreate reads back only keys listed in
            // DocumentScannerConfigurationParams.
            documentScannerConfiguration.getCameraConfiguration().forEach { bundle.putSerializable(it.key, it.value) }
            intent.putExtra(CUSTOM_CONFIGURATION, bundle)
            return intent
        }
    }
}
