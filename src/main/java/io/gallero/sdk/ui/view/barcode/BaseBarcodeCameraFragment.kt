/*
 * Base for barcode camera fragments that ties a BarcodeCameraPresenter to the start/stop lifecycle
 * and forwards the camera permission result to it. Subclasses must assign barcodeCameraPresenter,
 * barcodeCameraView and checkCameraPermissionUseCase before onStart. onStart hands the use case to
 * the presenter and resumes it with the view, and onStop pauses it. The navigator is bound to the
 * host activity only between those two calls.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.media.MediaPlayer

import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeCameraConfigurationHelper
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

abstract class BaseBarcodeCameraFragment : BaseFragment(), Navigable {

    protected val barcodeCameraConfigurationHelper = BarcodeCameraConfigurationHelper()

    /**
     * createNavigator runs during this base class's construction, so a subclass override executes
     * before the subclass's own properties are initialized.
     */
    private val nodeNavigator: NodeNavigator<*> = createNavigator()

    override fun getNavigator(): Navigator = nodeNavigator

    abstract fun createNavigator(): NodeNavigator<*>

    lateinit var barcodeCameraPresenter: BarcodeCameraPresenter

    protected var mediaPlayer: MediaPlayer? = null
    private var barcodeCameraConfiguration: Map<String, Any?> = HashMap()
    lateinit var barcodeCameraView: BarcodeCameraView
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> {
                // Pairs each requested permission with its result and keeps only the camera entry.
                // If the request was interrupted, both arrays are empty and the map ends up empty.
                val permissionToGrantResult = permissions
                        .zip(grantResults.toTypedArray())
                        .toMap()
                        .filterKeys { it == Manifest.permission.CAMERA }

                // any on an empty map is false, so an interrupted request is reported to the
                // presenter as a denial.
                val isGranted = permissionToGrantResult.values.any {
                    it == PackageManager.PERMISSION_GRANTED
                }

                if (isGranted) {
                    barcodeCameraPresenter.cameraPermissionGranted()
                } else {
                    barcodeCameraPresenter.cameraPermissionDenied()
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // The beep player exists only when the configuration enables the success beep. It is
        // recreated on every start.
        if (barcodeCameraConfigurationHelper.isPlaySuccessBeep()) {
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        activity?.let { nodeNavigator.bind(it) }
        barcodeCameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        barcodeCameraPresenter.resume(barcodeCameraView)
    }

    override fun onStop() {
        super.onStop()

        // The same check guards both creation and release, so a player is released only if the
        // configuration enabled it.
        if (barcodeCameraConfigurationHelper.isPlaySuccessBeep()) {
            mediaPlayer?.release()
            mediaPlayer = null
        }

        barcodeCameraPresenter.pause()
        nodeNavigator.unbind()
    }

    /**
     * The request is sent only while the fragment is attached to an activity. The answer arrives
     * in onRequestPermissionsResult under PERMISSIONS_REQUEST_CAMERA.
     */
    fun requestCameraPermission() {
        activity?.let {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    protected fun setConfiguration(map: Map<String, Any>) {
        barcodeCameraConfigurationHelper.setConfiguration(map)
    }

    companion object {
        const val PERMISSIONS_REQUEST_CAMERA = 2728
        const val TAG = "BarcodeCameraFragmentTAG"
    }
}
