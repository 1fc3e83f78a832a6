/*
 * Runs the license plate camera screen: it wires an externally supplied scanner, presenter and
 * permission use case to the inflated camera view and applies configuration to all of them.
 * Configuration read from the arguments in onCreate is stored in the helper, then applied in
 * onCreateView. That happens after the confirmation dialog settings are built from strings and
 * theme attributes, so the helper can adjust them. onStart binds the navigator and resumes the
 * presenter with the view, and onStop reverses both. Camera permission results are reported to the
 * presenter. A scanned result marks the view as pending and shows a confirmation dialog, and
 * retryScanningProcess resumes scanning.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.licenseplate.LicensePlateScanner
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfigurationHelper
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfigurationParams
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateConfirmationDialog
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateDialogConfig
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult
import java.io.Serializable

abstract class BaseLicensePlateScannerFragment : BaseFragment(), Navigable {

    companion object {
        /**
         * The hosting activity finds this fragment by this tag after recreation.
         */
        const val TAG = "LicensePlateFragmentTAG"
        const val CONFIRMATION_DIALOG_TAG = "LicensePlateConfirmationFragmentTAG"
        const val CUSTOM_CONFIGURATION: String = "CUSTOM_CONFIGURATION"
        /**
         * Only results carrying this request code are handled in onRequestPermissionsResult;
         * others are ignored.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2726
    }

    /**
     * Holds an activity only between onStart and onStop.
     */
    private val scannerNavigator = LicensePlateScannerNavigator()
    override fun getNavigator(): Navigator = scannerNavigator

    private val configurationHelper = LicensePlateScannerConfigurationHelper()

    /**
     * Built in onCreateView, so processScannedResult and applyConfiguration throw if they run
     * before the view exists.
     */
    private lateinit var confirmationDialogConfig: LicensePlateDialogConfig

    /**
     * The fragment never assigns these three; the scanner must be set before onCreateView, and the
     * use case and presenter before onStart.
     */
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase
    lateinit var licensePlateScannerPresenter: LicensePlateScannerPresenter
    lateinit var licensePlateScanner: LicensePlateScanner
    lateinit var licensePlateCameraView: LicensePlateScannerView

    /**
     * Retaining the instance keeps the injected fields and the stored configuration across
     * configuration changes, while the views are recreated.
     */
    init {
        retainInstance = true
    }

    fun requestCameraPermission() {
        // With no attached activity the request is skipped.
        activity?.let {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                PERMISSIONS_REQUEST_CAMERA
            )
        }
    }

    fun processScannedResult(result: LicensePlateScannerResult) {
        licensePlateCameraView.onConfirmationPending()
        LicensePlateConfirmationDialog.newInstance(confirmationDialogConfig, result)
            .show(fragmentManager!!, CONFIRMATION_DIALOG_TAG)
    }

    fun retryScanningProcess() {
        licensePlateCameraView.onRetryClicked()
    }

    private fun applyConfiguration(scanner: LicensePlateScanner) {
        // Every param is passed, and the helper decides per param from its stored configuration
        // what to change.
        LicensePlateScannerConfigurationParams.values().forEach {
            configurationHelper.applyConfigurationValue(
                it, licensePlateScannerPresenter,
                licensePlateCameraView, scanner, confirmationDialogConfig, context!!
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            args.getBundle(CUSTOM_CONFIGURATION)?.let { customConfig ->
                val configuration = HashMap<String, Serializable>()
                // Unlike the activity's filtering, the !! throws if a present key holds a null
                // value.
                LicensePlateScannerConfigurationParams.values()
                    .filter { customConfig.containsKey(it.key) }
                    .forEach { configuration[it.key] = customConfig.getSerializable(it.key)!! }
                setConfiguration(configuration)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.gallero_sdk_fragment_license_plate_camera, container, false)
        licensePlateCameraView = view.findViewById(R.id.licensePlateCameraView)
        licensePlateCameraView.setLicensePlateScanner(licensePlateScanner)
        licensePlateScanner?.setValidationEnabled(false)
        confirmationDialogConfig = LicensePlateDialogConfig(
            dialogTitle = getString(R.string.license_plate_confirmation_dialog_title),
            dialogMessage = getString(R.string.license_plate_confirmation_dialog_message),
            confirmButtonText = getString(R.string.license_plate_confirmation_dialog_confirm),
            retryButtonText = getString(R.string.license_plate_confirmation_dialog_retry),
            accentColor = getColor(
                view.context,
                R.attr.license_plate_confirmation_dialog_accent_color
            ),
            isButtonFilled = getBool(
                view.context,
                R.attr.license_plate_confirmation_dialog_confirm_button_filled
            ),
            filledButtonTextColor = getColor(
                view.context,
                R.attr.license_plate_confirmation_dialog_confirm_button_filled_text_color
            )
        )
        // Must come after confirmationDialogConfig is assigned, and runs again each time the view
        // is recreated.
        applyConfiguration(licensePlateScanner!!)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {

            PERMISSIONS_REQUEST_CAMERA -> {
                // Pairs each permission with its grant code, e.g. [CAMERA] with
                // [PERMISSION_GRANTED] gives {CAMERA: GRANTED} and so allowed; an interrupted
                // request with empty arrays gives an empty map and is treated as denied.
                val permissionResults = permissions.zip(grantResults.toList()).toMap()

                val permissionsAllowed = permissionResults.filterKeys { permission ->
                    permission == Manifest.permission.CAMERA
                }.filterValues { res ->
                    res == PackageManager.PERMISSION_GRANTED
                }.values.any()

                if (permissionsAllowed) {
                    licensePlateScannerPresenter.cameraPermissionGranted()
                } else {
                    licensePlateScannerPresenter.cameraPermissionDenied()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        activity?.let { scannerNavigator.bind(it) }
        // Re-assigned on every start, before the presenter resumes.
        licensePlateScannerPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase

        licensePlateScannerPresenter?.resume(licensePlateCameraView)
    }

    override fun onStop() {
        super.onStop()
        // Stops the presenter before the navigator loses its activity, reversing the order in
        // onStart.
        licensePlateScannerPresenter?.pause()
        scannerNavigator.unbind()
    }

    // Resolves a theme attribute to the color of the resource it references
    private fun getColor(context: Context, themeId: Int): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(themeId))
        val colorId = try {
            // A missing attribute yields 0, and ContextCompat.getColor then throws
            // Resources.NotFoundException.
            typedArray.getResourceId(0, 0)
        } finally {
            typedArray.recycle()
        }
        return ContextCompat.getColor(context, colorId)
    }

    // Resolves a theme attribute to the boolean of the resource it references
    private fun getBool(context: Context, themeId: Int): Boolean {
        val resources = context.resources
        val typedArray = context.obtainStyledAttributes(intArrayOf(themeId))
        val boolId = try {
            typedArray.getResourceId(0, 0)
        } finally {
            typedArray.recycle()
        }
        // As with getColor, a missing attribute yields id 0 and getBoolean throws
        // Resources.NotFoundException.
        return resources.getBoolean(boolId)
    }

    private fun setConfiguration(configuration: Map<String, Any>) {
        // The helper keeps this map until applyConfiguration reads it in onCreateView.
        configurationHelper.setConfiguration(configuration)
    }
}
