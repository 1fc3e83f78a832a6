/*
 * Hosts a single EditPolygonFragment for cropping and turns the finished edit into an activity
 * result. Callers build the launch intent with newIntent, which copies every configuration entry
 * into a bundle. onCreate reads back only the keys listed in CroppingConfigurationParams and hands
 * them to the fragment. After a configuration change, the existing fragment is found again by its
 * tag instead of being created anew. closeEdit returns the edited page with RESULT_OK, and
 * closeEditLicenseInvalid returns the custom code 501 with no data.
 */
package io.gallero.sdk.ui.view.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import io.gallero.sdk.R
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationParams
import java.io.Serializable
import java.util.HashMap

class CroppingActivity : BaseActivity(), HasComponent<SDKUIComponent> {

    private lateinit var editPolygonFragment: EditPolygonFragment

    /**
     * Created on first access and then reused, from the SdkFacade's component and a fresh
     * RXModule.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
                .rXModule(RXModule())
                .sdkComponent(SdkFacade(application).component)
                .build()
    }

    @Suppress("unused")
    fun closeEdit(finishEdit: EditPolygonPresenter.FinishEdit) {
        val resultIntent = Intent()
        // The cast requires Page to be Parcelable at runtime; otherwise it throws
        // ClassCastException before any result is set.
        resultIntent.putExtra(EDITED_PAGE_EXTRA, finishEdit.page as Parcelable)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    @Suppress("unused")
    fun closeEditLicenseInvalid() {
        // No data intent is attached, so callers can tell this case apart only by the result code.
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    override fun getComponent(): SDKUIComponent {
        return sdkUIComponent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cropping)
        // Only a fresh start builds the configuration and adds the fragment; on a restore, adding
        // it again would stack a second fragment over the restored one.
        if (null == savedInstanceState) {

            val configurationMap: MutableMap<String, Serializable>

            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val customConfigurationBundle =
                        intent.getBundleExtra(CUSTOM_CONFIGURATION)!!
                val configurationParams = CroppingConfigurationParams.values()
                configurationMap = HashMap()
                for (param in configurationParams) {
                    // Keys outside CroppingConfigurationParams are dropped here, and null values
                    // are skipped.
                    if (customConfigurationBundle.containsKey(param.key)) {
                        val value = customConfigurationBundle.getSerializable(
                                param.key
                        )
                        if (value != null) {
                            configurationMap[param.key] = value
                        }
                    }
                }
            } else {
                // Without the extra, the fragment receives an empty map and keeps its own
                // defaults.
                configurationMap = mutableMapOf()
            }

            editPolygonFragment =
                    EditPolygonFragment.newInstance(configurationMap)

            addFragment(R.id.fragment_container, editPolygonFragment, "EditPolygonFragmentTAG")
        } else { // We come here after a config change; there is only one EditPolygonFragment,
            // so restore it by its tag:
            this.editPolygonFragment =
                    supportFragmentManager.findFragmentByTag("EditPolygonFragmentTAG") as EditPolygonFragment
        }
    }

    companion object {

        const val EDITED_PAGE_EXTRA = "EDITED_PAGE_EXTRA"
        /**
         * A custom result code, distinct from the platform's RESULT_OK (-1) and RESULT_CANCELED
         * (0).
         */
        const val RESULT_LICENSE_INVALID = 501
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"

        @JvmStatic
        fun newIntent(context: Context, croppingConfiguration: CroppingConfiguration): Intent {

            val intent = Intent(context, CroppingActivity::class.java)

            val customConfiguration = Bundle()

            // Each value must be Serializable for putSerializable, and a key not matching a
            // CroppingConfigurationParams key is later ignored by onCreate.
            for (configurationItem in croppingConfiguration.editPolygonConfiguration.entries) {
                customConfiguration.putSerializable(configurationItem.key, configurationItem.value)
            }

            intent.putExtra(CUSTOM_CONFIGURATION, customConfiguration)
            return intent
        }
    }
}
