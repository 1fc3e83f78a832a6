/*
 * Runs the ID card camera screen: it reads optional scanner settings from its arguments, inflates
 * the camera and field-list views, hands them to the presenters and returns the scan result to the
 * host activity. In onCreate the settings are stored in the configuration helper, and onCreateView
 * applies them to the presenters and views. onStart and onStop resume and pause both presenters
 * around binding and unbinding the navigator. The lateinit presenters, use case and scanner must
 * be assigned before onCreateView, because it and applyConfiguration read them.
 */
package io.gallero.sdk.ui.view.idcard

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.gallero.sdk.ui.idcard.R
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.idcard.configuration.IdCardConfigurationHelper
import io.gallero.sdk.ui.view.idcard.configuration.IdCardScannerConfigurationParams
import io.gallero.sdk.ui.view.idcard.entity.IdCardScanningResult
import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListPresenter
import io.gallero.sdk.ui.view.idcard.list.IdCardFieldListView
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import idcard.IdCardScanner
import java.io.Serializable

abstract class BaseIdCardCameraFragment : BaseFragment(), Navigable {

    companion object {
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"

        // Sharpness value to be passed to idcard scanner.
        const val ID_CARD_SCANNER_ACCEPTED_SHARPNESS_SCORE = 80F

        const val PERMISSIONS_REQUEST_CAMERA = 2726
        const val TAG = "IdCardCameraFragmentTAG"
    }

    lateinit var idCardCameraPresenter: IdCardCameraPresenter
    lateinit var idCardFieldListPresenter: IdCardFieldListPresenter
    lateinit var idCardCameraView: IdCardCameraView
    lateinit var idCardFieldListView: IdCardFieldListView
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase
    lateinit var idCardScanner: IdCardScanner

    // Retain the instance of the fragment across configuration changes.
    init {
        retainInstance = true
    }

    private val navigator = IdCardCameraNavigator()

    private val idCardConfigurationHelper = IdCardConfigurationHelper()

    override fun getNavigator(): Navigator = navigator


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only keys named by IdCardScannerConfigurationParams are copied, so unknown keys in the
        // bundle are ignored. A known key stored with a null value makes the !! throw.
        arguments?.let { bundle ->
            val customConfiguration = bundle.getBundle(CUSTOM_CONFIGURATION)
            customConfiguration?.let {
                val hashmap = hashMapOf<String, Serializable>()
                val suitableKeys = IdCardScannerConfigurationParams.values()
                    .filter { config ->
                        customConfiguration.containsKey(config.key)
                    }
                for (config in suitableKeys) {
                    hashmap[config.key] = customConfiguration.getSerializable(config.key)!!
                }
                setConfiguration(hashmap)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflation uses the activity's inflater, so with no attached activity the view is null
        // and the !! on the next line throws.
        val view = activity?.layoutInflater?.inflate(R.layout.gallero_sdk_fragment_idcard_camera, container, false)
        
        idCardCameraView = view!!.findViewById(R.id.idcardCameraView)
        // The sharpness threshold is set on the scanner before the view receives it, so the view
        // starts with 80.
        idCardScanner.sharpnessScore = ID_CARD_SCANNER_ACCEPTED_SHARPNESS_SCORE
        idCardCameraView.setIdScanner(idCardScanner)

        idCardFieldListView = view.findViewById(R.id.idcardListView)

        // This runs after both views are found because the helper needs them along with both
        // presenters and the context.
        applyConfiguration()

        return view
    }


    override fun onStart() {
        super.onStart()
        activity?.let { navigator.bind(it) }

        // The use case is given to the presenter again on every start, before resume, so the
        // presenter can check the camera permission.
        idCardCameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        idCardCameraPresenter.resume(idCardCameraView)
        idCardFieldListPresenter.resume(idCardFieldListView)
    }


    override fun onStop() {
        super.onStop()

        // Teardown runs in the reverse order of onStart: the presenters are paused before the
        // navigator is unbound.
        idCardCameraPresenter.pause()
        idCardFieldListPresenter.pause()
        navigator.unbind()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Both calls go through the nullable activity, so a detached fragment neither sets a result
     * nor finishes.
     */
    fun finishWithResult(idCardRecognitionResult: IdCardScanningResult) {
        activity?.setResult(Activity.RESULT_OK, buildResultIntent(idCardRecognitionResult))
        activity?.finish()
    }


    private fun buildResultIntent(idCardRecognitionResult:IdCardScanningResult): Intent {
        val intent = Intent()
        intent.putExtra(BaseIdCardScannerActivity.EXTRACTED_FIELDS_EXTRA, idCardRecognitionResult)
        return intent
    }

    /**
     * A true result means the field list consumed the back press.
     */
    fun onBackPressed(): Boolean {
        return idCardFieldListView.onBackPressed()
    }

    fun requestCameraPermission() {
        activity?.let {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> {
                // Permissions are paired with their results by position. For example, [CAMERA]
                // with [PERMISSION_GRANTED] gives {CAMERA: granted}, and the presenter is told the
                // permission was granted. Empty arrays give an empty map, so the denied path runs.
                // Other request codes are ignored.
                val grantResultsMap = permissions.toList().zip(grantResults.toList()).toMap()
                val cameraPermissionMap = grantResultsMap.filterKeys { key -> key == android.Manifest.permission.CAMERA }
                val wasPermissionGranted = cameraPermissionMap.values.firstOrNull { value -> value == PackageManager.PERMISSION_GRANTED }
                wasPermissionGranted?.let {
                    idCardCameraPresenter.cameraPermissionGranted()
                } ?: idCardCameraPresenter.cameraPermissionDenied()
            }
        }
    }

    private fun setConfiguration(configuration: Map<String, Any>) {
        idCardConfigurationHelper.setConfiguration(configuration)
    }

    private fun applyConfiguration() {
        // Every known parameter is passed to the helper, not just those found in the arguments,
        // and context!! throws if the fragment is detached.
        for (config in IdCardScannerConfigurationParams.values()) {
            idCardConfigurationHelper.applyConfigurationValue(config, idCardCameraPresenter, idCardFieldListPresenter, idCardCameraView, idCardFieldListView, context!!)
        }
    }
}
