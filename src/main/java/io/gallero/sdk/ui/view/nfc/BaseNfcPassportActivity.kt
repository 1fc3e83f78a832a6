package io.gallero.sdk.ui.view.nfc

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.Parcelable

import io.gallero.sdk.exceptions.nfc.NfcScanningException
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfigurationParams
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult

import java.io.Serializable

/**
 * Do not use this activity as is, instead subclass it and override [createFragment] method to return
 * your custom fragment.
 *
 * Activity that wraps [BaseNfcPassportFragment] into a separate view/window.
 */
abstract class BaseNfcPassportActivity : BaseActivity() {

    companion object {
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val PACKAGE_SCHEME = "package"
        /**
         * A custom result code, kept distinct from RESULT_OK (-1) and RESULT_CANCELED (0) so
         * callers can tell license failures apart.
         */
        const val RESULT_LICENSE_INVALID = 501

        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
    }

    private var nfcAdapter: NfcAdapter? = null

    // The fragment associated with this activity.
    private lateinit var nfcPassportFragment: BaseNfcPassportFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is null on devices without NFC. Every later NFC call goes through ?. and is skipped
        // in that case.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)

        // Creates a view hierarchy for the activity.
        setContentView(R.layout.gallero_sdk_activity_nfc_camera)

        // On recreation the fragment manager restores the fragment itself. Creating a new one here
        // would add a second copy.
        if (savedInstanceState == null) {
            var configuration: MutableMap<String, Serializable> = mutableMapOf()
            // With no extra, the fragment gets an empty map.
            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val bundleConfig = intent.getBundleExtra(CUSTOM_CONFIGURATION)
                configuration = HashMap()
                // Gets a map with only the keys, which are represented in `NfcPassportConfigurationParams`
                // and already applied/placed to a bundle.
                bundleConfig?.also { nonNullBundleConfig ->
                    NfcPassportConfigurationParams.values()
                        .filter { nonNullBundleConfig.containsKey(it.key) }
                        .mapNotNull { params ->
                            (nonNullBundleConfig.getSerializable(params.key))?.let {
                                // Only keys listed in NfcPassportConfigurationParams are copied.
                                // Unknown keys and null values are dropped.
                                params.key to it
                            }
                        }.forEach { (key, value) ->
                            configuration[key] = value
                        }
                }
            }

            // Creates the fragment and places it inside the layout.
            nfcPassportFragment = createFragment(configuration)
            // The tag must match the one used in the restore branch below, or the lookup fails
            // after recreation.
            addFragment(R.id.fragmentContainer, nfcPassportFragment, "NfcPassportFragment")
        } else {
            // Restores the fragment's reference.
            nfcPassportFragment = supportFragmentManager.findFragmentByTag("NfcPassportFragment") as BaseNfcPassportFragment
        }

    }

    /**
     * A constructor method for the fragment, which will be used as
     * main view/UI of this activity.
     */
    abstract fun createFragment(configuration: Map<String, Serializable>): BaseNfcPassportFragment

    fun requestCameraPermission() {
        nfcPassportFragment.requestCameraPermission()
    }

    fun onCancelScanning() {
        setResult(RESULT_CANCELED)
        finish()
    }

    fun onCancelScanningLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    override fun onBackPressed() {
        // The fragment returns true when it handled the back press itself. Only otherwise does the
        // activity close.
        if (!nfcPassportFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * Foreground dispatch is allowed only while the activity is resumed, so it is paired with
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        // Disables the NFC foreground dispatch when the activity is paused.
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        // Enables the NFC foreground dispatch when the activity is resumed.
        enableNfcDispatch()
    }

    fun finishWithResult(passportNfcData: NfcPassportScanningResult) {
        setResult(RESULT_OK, buildResultIntent(passportNfcData))
        finish()
    }

    fun mrzProcessed() {
        nfcPassportFragment.mrzProcessed()
    }

    private fun enableNfcDispatch() {
        nfcAdapter?.let {
            // SINGLE_TOP makes the tag arrive in onNewIntent of this instance instead of starting
            // a new activity.
            val intent = Intent(this, javaClass).apply {
                @Suppress("DEPRECATION")
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, if (android.os.Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0)

            val techDetected = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            try {
                techDetected.addDataType("*/*")
            } catch (e: IntentFilter.MalformedMimeTypeException) {
                throw NfcScanningException(e.message)
            }
            val nfcTechFilters = arrayOf(techDetected)
            // Only tags supporting IsoDep are dispatched to this activity.
            val nfcTechLists = arrayOf(
                arrayOf(IsoDep::class.java.name)
            )
            it.enableForegroundDispatch(this, pendingIntent, nfcTechFilters, nfcTechLists)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) {
            // Only tech-discovered intents carry the tag handed to the fragment. Other intents are
            // ignored.
            val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as Tag
            nfcPassportFragment.processNfcTag(tag)
        }
    }

    private fun buildResultIntent(passportNfcData: NfcPassportScanningResult): Intent {
        return Intent().apply {
            putExtra(EXTRACTED_FIELDS_EXTRA, passportNfcData)
        }
    }
}
