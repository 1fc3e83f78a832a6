/*
 * Dagger module built with the host's map from step class to scanner class and two optional
 * scores. Its one provider takes the Application from the graph, builds the factory with the
 * scores, then hands the map over.
 */
package io.gallero.sdk.ui.di.modules

import android.app.Application
import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep

/**
 * Builds the workflow screen's scanners factory with the host's own scanners and scores.
 */
@Module
class WorkflowModule(
    private val customScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>,
    private val acceptedAngleScore: Double?,
    private val acceptedSizeScore: Double?
) {

    /**
     * Either score may be null; it goes to the factory as given.
     */
    @Provides
    @JvmName("provideWorkflowScannersFactory\$rtu_ui_bundle_release")
    internal fun provideWorkflowScannersFactory(application: Application): WorkflowScannersFactory =
        WorkflowScannersFactory(application, acceptedAngleScore, acceptedSizeScore).apply {
            // Runs inside apply after the constructor, so the factory already holds the
            // application and scores when it receives the host's map.
            addScanners(customScanners)
        }
}
