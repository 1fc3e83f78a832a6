package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory;
import io.gallero.sdk.ui.view.workflow.WorkflowCameraFragment;

/**
 * Object graph of one screen fragment; DaggerWorkflowCameraComponent builds it.
 */
public interface WorkflowCameraComponent {
    void inject(WorkflowCameraFragment workflowCameraFragment);

    WorkflowScannersFactory provideWorkflowScannersFactory();
}
