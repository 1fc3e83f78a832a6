/*
 * Draws the polygon carried by workflow detection results by passing successful results on to
 * PolygonView.updatePolygon. Frame handling code calls workflowResultHandler.handle, which drops
 * non-success results and queues each success onto the view's UI thread.
 */
package io.gallero.sdk.ui.view.workflow;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.Result;

import io.gallero.sdk.LicenseError;
import io.gallero.sdk.ui.PolygonView;
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler;

public class WorkflowPolygonView extends PolygonView {
    public WorkflowFrameHandler.ResultHandler workflowResultHandler = new WorkflowFrameHandler.ResultHandler() {
        @Override
        public boolean handle(Result<? extends WorkflowFrameHandler.DetectedFrameData, ? extends LicenseError> result) {

            // Any result that is not Result.Success is ignored and gets false.
            if (result instanceof Result.Success) {
                return handleSuccess((Result.Success<? extends WorkflowFrameHandler.DetectedFrameData>) result);
            } else {
                return false;
            }
        }
    };

    public WorkflowPolygonView(Context context) {
        super(context);
    }

    public WorkflowPolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean handleSuccess(Result.Success<? extends WorkflowFrameHandler.DetectedFrameData> result) {
        final WorkflowFrameHandler.DetectedFrameData detectedFrameData = result.getValue();
        // Queued with post so that updatePolygon runs on the view's UI thread, whatever thread
        // handle was called from; the frame data is captured in a final local for the Runnable.
        post(new Runnable() {
            @Override
            public void run() {
                updatePolygon(detectedFrameData.getDetectionResult(), detectedFrameData.getFrameOrientation(), detectedFrameData.getPolygon());
            }
        });

        // Returns false for success too, so callers get the same value whatever the result.
        return false;
    }
}
