/*
 * Runs the screen that scans a passport's MRZ with the camera and then reads the chip over NFC,
 * using injected presenters and two views inflated from one layout. onCreate copies the recognised
 * custom settings from the arguments into the config helper, and onCreateView applies them to both
 * presenters and both views. onStart creates the beep player when enabled, binds the navigator to
 * the activity and resumes both presenters, and onStop undoes each of those steps. The lateinit
 * scanner, presenters and permission use case must be set before onCreateView and onStart, or
 * those calls throw.
 */
package io.gallero.sdk.ui.view.nfc

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.nfc.Tag
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter
import io.gallero.sdk.ui.view.mrz.MRZCameraView
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfigurationParams

import app.mrz.MrzRecognition

import java.io.Serializable
import java.util.HashMap

@Suppress("DEPRECATION")
abstract class BaseNfcPassportFragment : BaseFragment(), Navigable {

    lateinit var nfcPassportView: NfcPassportView
    lateinit var mrzCameraView: MRZCameraView

    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    lateinit var mrzScanner: MrzRecognition
    lateinit var nfcPassportPresenter: NfcPassportPresenter
    lateinit var mrzCameraPresenter: MRZCameraPresenter

    private val nfcPassportNavigator = NfcPassportNavigator()

    init {
        // Keeps this fragment instance, with its injected presenters and config, when the activity
        // is recreated; the API is deprecated, which is why the class suppresses deprecation
        // warnings.
        retainInstance = true
    }

    protected var configHelper: NfcPassportConfigHelper = NfcPassportConfigHelper()

    private var mediaPlayer: MediaPlayer? = null

    private fun setConfiguration(uiConfigs: Map<String, Serializable>) {
        configHelper.setConfiguration(uiConfigs)
    }

    override fun getNavigator(): Navigator {
        return nfcPassportNavigator
    }


    /**
     * The player exists only from onStart to onStop and only when the beep is enabled, so a call
     * outside that window plays nothing.
     */
    fun mrzProcessed() {
        if (configHelper.playSuccessBeep && mediaPlayer != null) {
            mediaPlayer!!.start()
        }
    }

    fun onBackPressed(): Boolean {
        // Returns the presenter's boolean unchanged, so the caller learns whether back was
        // handled.
        return nfcPassportPresenter.back()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val customConfigResults = arguments!!.getBundle(CUSTOM_CONFIGURATION)
            if (customConfigResults != null) {
                val configParams = HashMap<String, Serializable>()
                // Only keys defined in NfcPassportConfigurationParams are taken, and any other
                // keys in the bundle are ignored.
                val available = NfcPassportConfigurationParams.values().filter { customConfigResults.containsKey(it.key) }
                available.forEach {
                    // The !! throws if a known key is present but maps to null or to a value that
                    // is not Serializable.
                    configParams[it.key] = customConfigResults.getSerializable(it.key)!!
                }
                setConfiguration(configParams)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.gallero_sdk_fragment_nfc_camera, container, false)
        this.mrzCameraView = view.findViewById(R.id.mrzCameraView)
        this.nfcPassportView = view.findViewById(R.id.nfcPassportView)
        // mrzScanner must already be injected here, or this access throws.
        mrzCameraView.setMrzScanner(mrzScanner)
        mrzCameraView.singleCodeScanningMode = false
        // Settings are applied only while the fragment is attached; with no activity, the views
        // keep their own defaults.
        activity?.let {
            configHelper.applyConfiguration(
                mrzCameraPresenter,
                nfcPassportPresenter,
                mrzCameraView,
                nfcPassportView,
                it
            )
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> {
                // The zip pairs each permission with its result, and toMap keeps the last result
                // if a permission appears twice.
                val list = permissions.zip(grantResults.toList()).toMap()
                // granted only if a camera permission entry carries a granted result
                val cameraPermission = list.filterKeys { key ->
                    return@filterKeys key == Manifest.permission.CAMERA
                }.values.firstOrNull { it == PackageManager.PERMISSION_GRANTED }
                // The result is null when CAMERA is missing from the results or was refused, so
                // empty result arrays are treated as a denial.
                if (cameraPermission != null) {
                    mrzCameraPresenter.cameraPermissionGranted()
                }
                else {
                    mrzCameraPresenter.cameraPermissionDenied()
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        if (configHelper.playSuccessBeep) {
            // The player is created only when the beep is enabled, and the matching release in
            // onStop checks the same flag.
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        activity?.let { nfcPassportNavigator.bind(it) }

        // The use case is handed over before resume, so the presenter has it while it resumes.
        mrzCameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        mrzCameraPresenter.resume(mrzCameraView)
        nfcPassportPresenter.resume(nfcPassportView)
    }

    override fun onStop() {
        super.onStop()
        if (configHelper.playSuccessBeep) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
        mrzCameraPresenter.pause()
        nfcPassportPresenter.pause()
        nfcPassportNavigator.unbind()
    }

    fun processNfcTag(tag: Tag) {
        nfcPassportPresenter.processNfcTag(tag)
    }

    fun requestCameraPermission() {
        // The request is skipped when the fragment is detached; the answer comes back in
        // onRequestPermissionsResult under PERMISSIONS_REQUEST_CAMERA.
        if (activity != null) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                PERMISSIONS_REQUEST_CAMERA
            )
        }
    }

    companion object {
        const val TAG = "NfcPassportFragment"
        /**
         * The request code that onRequestPermissionsResult matches for the camera permission.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2726

        /**
         * The argument key under which onCreate looks for the nested bundle of custom settings.
         */
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
    }
}
