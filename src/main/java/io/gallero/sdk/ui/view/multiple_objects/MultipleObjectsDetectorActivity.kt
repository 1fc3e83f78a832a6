/*
 * Hosts the multiple-objects detector screen by building the SDK UI dependency graph for its
 * fragment, packing a detector configuration into a launch intent, and unpacking the snapped pages
 * from a result intent. The configuration map travels as a Bundle extra and is later given to
 * createFragment, which passes it on to the fragment.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.page.Page
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import java.io.Serializable

class MultipleObjectsDetectorActivity : BaseMultipleObjectsDetectorActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built on first access and reused for the life of this activity instance; the SDK graph comes
     * from the application.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent
                .builder()
                .rXModule(RXModule())
                .sdkComponent(SdkFacade(application).component)
                .build()
    }

    override fun getComponent() = sdkUIComponent

    companion object {
        private const val MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION = "MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION"
        const val RESULT_LICENSE_INVALID = 502
        private const val SNAPPED_OBJECTS_EXTRA = "SNAPPED_OBJECTS_EXTRA"

        @JvmStatic
        fun newIntent(context: Context, multipleObjectsDetectorConfiguration: MultipleObjectsDetectorConfiguration): Intent {
            return Intent(context, MultipleObjectsDetectorActivity::class.java).apply {
                val args = Bundle()
                // Each configuration entry becomes one serializable value in the bundle under its
                // own key.
                multipleObjectsDetectorConfiguration.cameraConfiguration.forEach(action = {
                    args.putSerializable(it.key, it.value)
                })
                putExtra(
                        MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION,
                        args
                )
            }
        }

        @JvmStatic
        fun parseActivityResult(data: Intent?): List<Page> {
            // Yields an empty list when data is null or carries no snapped-objects array; every
            // array element is cast to Page.
            return data?.getParcelableArrayExtra(SNAPPED_OBJECTS_EXTRA)?.map { it as Page }?.toList() ?: emptyList()
        }
    }

    override fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseMultipleObjectsDetectorFragment {
        return MultipleObjectsDetectorFragment.newInstance(scannerConfiguration)
    }
}
