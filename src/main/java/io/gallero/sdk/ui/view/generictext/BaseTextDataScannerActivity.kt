/*
 * Hosts a text data scanner fragment and turns its outcome into an activity result. On first
 * creation it copies the recognised options from the launching intent's custom configuration
 * bundle into a map. It then asks the subclass for a fragment through createFragment and adds that
 * fragment under a fixed tag. After recreation it looks up that same fragment by tag instead.
 * finishWithResult, onCancelScanning and onCancelScanninLicenseInvalid each set a result code and
 * close the activity. requestCameraPermission is forwarded to the held fragment.
 */
package io.gallero.sdk.ui.view.generictext

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfigurationParams
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult
import java.io.Serializable
import java.util.Objects

abstract class BaseTextDataScannerActivity : BaseActivity() {

  private lateinit var textDataScannerFragment: BaseTextDataScannerFragment

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.gallero_sdk_activity_generic_text_camera)
    // Only a fresh start builds and adds a fragment. On recreation the fragment manager has
    // already restored it, so it is only looked up again.
    if (savedInstanceState == null) {
      val config = hashMapOf<String, Serializable>()
      if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
        val customConfig = intent.getBundleExtra(CUSTOM_CONFIGURATION)!!
        // Only keys listed in TextDataScannerConfigurationParams are copied, and other bundle
        // entries are ignored. Entries whose getSerializable value is null are dropped by
        // mapNotNull, so the map never holds nulls.
        config.putAll(
          TextDataScannerConfigurationParams.values()
            .filter { customConfig.containsKey(it.key) }
            .mapNotNull { param -> customConfig.getSerializable(param.key)?.let { param.key to it } }
        )
      }
      textDataScannerFragment = createFragment(config)
      val id = R.id.fragmentContainer
      addFragment(id, textDataScannerFragment, BaseTextDataScannerFragment.TAG)
    } else {
      // The tagged fragment must exist at this point. Otherwise requireNonNull throws a
      // NullPointerException carrying this message.
      val fragment = supportFragmentManager.findFragmentByTag(BaseTextDataScannerFragment.TAG)
      Objects.requireNonNull<Fragment>(fragment, "null cannot be cast to non-null type io.gallero.sdk.ui.view.generictext.BaseTextDataScannerFragment")
      textDataScannerFragment = fragment as BaseTextDataScannerFragment
    }
  }

  fun finishWithResult(result: TextDataScannerStepResult) {
    setResult(
      RESULT_OK, buildResultIntent(
        result
      )
    )
    finish()
  }

  fun onCancelScanning() {
    setResult(Activity.RESULT_CANCELED)
    finish()
  }

  fun onCancelScanninLicenseInvalid() {
    setResult(RESULT_LICENSE_INVALID)
    finish()
  }

  private fun buildResultIntent(result: TextDataScannerStepResult): Intent {
    val intent = Intent().apply {
      // The single step result is wrapped in a one-element array, so the caller reads an array
      // from EXTRACTED_FIELDS_EXTRA.
      putExtra(EXTRACTED_FIELDS_EXTRA, arrayOf(result) as Serializable)
    }

    return intent
  }

  fun requestCameraPermission() {
    textDataScannerFragment.requestCameraPermission()
  }

  abstract fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseTextDataScannerFragment

  companion object {
    const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
    /**
     * A custom result code, separate from RESULT_OK and RESULT_CANCELED, so the caller can tell
     * this outcome apart from a plain cancel.
     */
    const val RESULT_LICENSE_INVALID = 501
    const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
    const val PACKAGE_SCHEME = "package"
  }
}
