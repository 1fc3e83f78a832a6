/*
 * Checks that WorkflowScannersFactory builds scanners for step classes registered through
 * addScanners. A host-defined step gets an instance of its mapped scanner class, bound to that
 * same step object. A step class with no mapping is refused with WorkflowsConfigurationException.
 * The steps and the scanner here carry nothing beyond what their abstract types require.
 */
package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.RectF
import android.os.Parcel
import app.camera.FrameHandler
import io.gallero.sdk.exceptions.rtuui.workflow.WorkflowsConfigurationException
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WorkflowScannersFactoryTest {

    /** A host's own step, with its own scanner class registered for it. */
    class SignatureStep : WorkflowStep("Signature", "", emptyList(), true, false) {
        /**
         * Nothing is written to the parcel; these steps are never parcelled here.
         */
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    class OtherStep : WorkflowStep("Other", "", emptyList(), true, false) {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    /**
     * Both scan methods return null; the test only checks which class the factory builds and which
     * step it holds.
     */
    class SignatureScanner(context: Context, step: WorkflowStep) : WorkflowScanner(context, step) {
        override fun scanOnCameraFrame(previewFrame: FrameHandler.PreviewFrame): WorkflowStepResult? = null
        override fun scanOnCapturedImage(image: ByteArray, imageOrientation: Int, finderRectF: RectF?): WorkflowStepResult? = null
    }

    /**
     * The map goes from step class to scanner class; OtherStep is left out on purpose.
     */
    private val factory = WorkflowScannersFactory(RuntimeEnvironment.getApplication(), null, null).apply {
        addScanners(hashMapOf(SignatureStep::class.java to SignatureScanner::class.java))
    }

    @Test
    fun aCustomStepGetsItsRegisteredScannerAndAnUnregisteredOneIsRefused() {
        val step = SignatureStep()

        val scanner = factory.scannerForStep(step)

        assertTrue(scanner is SignatureScanner)
        // The scanner must hold the very step it was asked for, not a copy.
        assertSame(step, scanner.step)
        try {
            factory.scannerForStep(OtherStep())
            throw AssertionError("an unregistered step must be refused")
        } catch (expected: WorkflowsConfigurationException) {
        }
    }
}
