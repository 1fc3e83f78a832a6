/*
 * Shows the text scanner camera view, configures it and drives a presenter through the fragment
 * lifecycle. onCreate loads the CUSTOM_CONFIGURATION bundle from the arguments into the
 * configuration helper. onCreateView inflates the layout, attaches genericTextRecognizer to the
 * view and applies every configuration param through that helper. onStart binds the navigator to
 * the activity, hands the permission use case to the presenter and resumes the presenter with the
 * view; onStop pauses the presenter and unbinds the navigator. textDataScannerPresenter,
 * checkCameraPermissionUseCase and genericTextRecognizer are lateinit. They must be assigned
 * before onCreateView and onStart run, or reading them throws.
 */
package io.gallero.sdk.ui.view.generictext

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfigurationHelper
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfigurationParams
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import app.ocr3.GenericTextRecognizer

abstract class BaseTextDataScannerFragment() : BaseFragment(), Navigable {

  lateinit var genericTextCameraView: TextDataScannerView
  private val scannerNavigator = TextDataScannerNavigator()
  private val configurationHelper = TextDataScannerConfigurationHelper()

  lateinit var textDataScannerPresenter: TextDataScannerPresenter
  lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

  lateinit var genericTextRecognizer: GenericTextRecognizer

  init {
    // The same instance is kept across configuration changes, so the presenter, recognizer and use
    // case assigned to it stay in place.
    retainInstance = true
  }

  private fun setConfiguration(customConfig: Map<String, Any>) {
    configurationHelper.setConfiguration(customConfig)
  }

  private fun applyConfiguration(recognizer: GenericTextRecognizer) {
    // Every param is passed, including those absent from the custom configuration; the helper
    // decides what to do with each one. context!! throws if the fragment has no context when this
    // runs.
    TextDataScannerConfigurationParams.values().forEach {
      configurationHelper.applyConfigurationValue(
        it,
        textDataScannerPresenter,
        genericTextCameraView,
        recognizer,
        context!!
      )
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let { args ->
      args.getBundle(CUSTOM_CONFIGURATION)?.let { customConfig ->
        val configMap = hashMapOf<String, Any>()
        // Absent keys are filtered out first. A key that is present but yields null from
        // getSerializable makes `!!` throw a NullPointerException.
        configMap.putAll(
          TextDataScannerConfigurationParams.values().filter { customConfig.containsKey(it.key) }
            .map { param -> param.key to customConfig.getSerializable(param.key)!! }
        )
        setConfiguration(configMap)
      }
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    // Results for any other request code are ignored.
    when (requestCode) {
      PERMISSIONS_REQUEST_CAMERA -> {

        // Permissions and results are paired by position. For example, [CAMERA] with
        // [PERMISSION_GRANTED] gives {CAMERA=0}, so granted is found and the presenter is told the
        // permission was granted. Empty arrays give an empty map, which leads to
        // cameraPermissionDenied.
        val permissionsMap: Map<String, Int> = permissions.zip(grantResults.toTypedArray()).toMap()

        val cameraPermission =
          permissionsMap.filterKeys { it == (Manifest.permission.CAMERA) }
        val granted = cameraPermission.values.find { it == PackageManager.PERMISSION_GRANTED }

        if (granted != null) {
          textDataScannerPresenter.cameraPermissionGranted()
        } else {
          textDataScannerPresenter.cameraPermissionDenied()
        }
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // The navigator is bound only between onStart and onStop, when onStop unbinds it.
    activity?.let(scannerNavigator::bind)

    // The use case is set on the presenter before resume, so it is already in place when resume
    // runs.
    textDataScannerPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
    textDataScannerPresenter.resume(genericTextCameraView)
  }

  override fun onStop() {
    super.onStop()
    textDataScannerPresenter.pause()
    scannerNavigator.unbind()
  }

  override fun getNavigator(): Navigator = scannerNavigator

  fun requestCameraPermission() {
    // Nothing is requested while the fragment has no activity. The answer arrives in
    // onRequestPermissionsResult under PERMISSIONS_REQUEST_CAMERA.
    activity?.let {
      requestPermissions(
        arrayOf(Manifest.permission.CAMERA),
        PERMISSIONS_REQUEST_CAMERA
      )
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflates with the activity's inflater rather than the one passed in. If there is no
    // activity, v is null and the following `!!` throws.
    val v: View? =
      activity?.layoutInflater?.inflate(
        R.layout.gallero_sdk_fragment_generic_text_camera,
        container,
        false
      )

    this.genericTextCameraView = v?.findViewById<TextDataScannerView>(R.id.genericTextCameraView)!!
    this.genericTextCameraView.setGenericTextRecognizer(genericTextRecognizer)

    // Configuration runs after the recognizer is attached to the view, and it runs again each time
    // the view is recreated.
    applyConfiguration(genericTextRecognizer)

    return v
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    const val PERMISSIONS_REQUEST_CAMERA = 2726
    const val TAG = "GenericTextFragmentTAG"
    const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
  }
}
