/*
 * Drives the contour snapping logic by hand under Robolectric. A fake camera view records frame
 * handlers, state callbacks and shots. Detections are fed straight into the
 * ContourDetectorFrameHandler that attach puts on the view, and the main looper clock is advanced
 * instead of waiting. DraraRoHandler.attach reuses a frame handler already on the view. Its detach
 * takes the handler off only when no other attach put it there. A snap needs the camera started,
 * the device still long enough and repeated OK detections. It runs from the looper, so a stop that
 * comes before the looper runs cancels it.
 */
package app.detection

import android.graphics.PointF
import android.os.Looper
import app.camera.FrameHandler
import app.camera.Result
import io.gallero.sdk.LicenseError
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import license.SapManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveContourTest {

    private lateinit var view: FakeCameraView
    private lateinit var detector: ContourDetector

    @Before
    fun setUp() {
        System.loadLibrary("jpgt")
        SapManagerHolder.initialize(RuntimeEnvironment.getApplication())
        view = FakeCameraView(RuntimeEnvironment.getApplication())
        detector = ContourDetector(ContourDetector.Type.EDGE_BASED)
    }

    /**
     * Page corners in relative coordinates, clockwise from top left, each 10% in from the edges.
     */
    private val page = listOf(PointF(0.1f, 0.1f), PointF(0.9f, 0.1f), PointF(0.9f, 0.9f), PointF(0.1f, 0.9f))

    /**
     * The buffer is 640 * 480 * 3 / 2 = 460800 bytes, the size of one YUV 4:2:0 frame at 1.5 bytes
     * a pixel.
     */
    private fun frame() = FrameHandler.PreviewFrame(ByteArray(640 * 480 * 3 / 2), 640, 480, 90, null, null, 10, 30)

    /**
     * Builds a successful detection with the given status and the fixed page polygon, so tests can
     * call notifyHandlers without running the detector.
     */
    private fun detected(status: DetectionResult) = Result.Success(
        ContourDetectorFrameHandler.DetectedFrame(status, page, 90, 640, 480, 90.0, null, emptyList())
    )

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, so timers in the
     * code under test fire without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun withoutALicenceTheHandlersGetAFailureAndNothingIsSnapped() {
        val snapping = DraraRoHandler.attach(view, detector)
        val frameHandler = view.frameHandlers.single() as ContourDetectorFrameHandler
        val results = mutableListOf<Result<ContourDetectorFrameHandler.DetectedFrame, LicenseError>>()
        frameHandler.addHandler(object : ContourDetectorFrameHandler.DetectionHandler {
            override fun handle(result: Result<ContourDetectorFrameHandler.DetectedFrame, LicenseError>): Boolean {
                results += result
                return false
            }
        })
        // Start is announced to every state callback that attach registered on the view.
        view.stateCallbacks.forEach { it.onCameraStarted() }
        idle(2500)

        repeat(5) {
            // Each real frame goes through the detector; with no licence the registered handler
            // receives a Failure and handleFrame reports false.
            assertFalse(frameHandler.handleFrame(frame()))
            idle(1100)
        }

        assertEquals(5, results.size)
        assertTrue(results.all { it is Result.Failure && it.error is LicenseError })
        assertTrue(view.shots.isEmpty())
        snapping.detach()
        // The frame handler was added by this attach alone, so detaching removes it.
        assertTrue(view.frameHandlers.isEmpty())
    }

    @Test
    fun attachingTwiceSharesOneFrameHandler() {
        val first = ContourDetectorFrameHandler.attach(view, detector)
        DraraRoHandler.attach(view, detector)
        // The second attach found the existing frame handler instead of adding another.
        assertSame(first, view.frameHandlers.single())
    }

    @Test
    fun detachingTheSnappingLeavesASharedFrameHandlerOnTheView() {
        val shared = ContourDetectorFrameHandler.attach(view, detector)
        DraraRoHandler.attach(view, detector).detach()
        // Detach leaves on the view a frame handler that another attach put there.
        assertSame(shared, view.frameHandlers.single())
    }

    /** Behind the licence gate: stable detections of a still device take one picture. */
    @Test
    fun aStableContourTakesThePicture() {
        DraraRoHandler.attach(view, detector)
        val frameHandler = view.frameHandlers.single() as ContourDetectorFrameHandler
        view.stateCallbacks.forEach { it.onCameraStarted() }
        // The shake detector needs 2 s without a move.
        idle(2100)

        // Three OK detections at once, only 2.1 s after start, take no picture yet.
        repeat(3) { frameHandler.notifyHandlers(detected(DetectionResult.OK)) }
        idle(10)
        assertTrue(view.shots.isEmpty())
        // The device has been still for longer than the default 1020 ms.
        idle(1100)
        frameHandler.notifyHandlers(detected(DetectionResult.OK))
        idle(10)

        // Exactly one shot was taken, recorded with the value false.
        assertEquals(listOf(false), view.shots)
    }

    @Test
    fun aSnapStillQueuedWhenTheCameraStopsIsNotTaken() {
        DraraRoHandler.attach(view, detector)
        val frameHandler = view.frameHandlers.single() as ContourDetectorFrameHandler
        view.stateCallbacks.forEach { it.onCameraStarted() }
        idle(2100)
        repeat(3) { frameHandler.notifyHandlers(detected(DetectionResult.OK)) }
        idle(1100)
        frameHandler.notifyHandlers(detected(DetectionResult.OK))
        // The stop comes before the looper runs the snap posted by the last detection, so that
        // snap is dropped.
        view.stateCallbacks.forEach { it.onCameraStopped() }
        idle(10)

        assertTrue(view.shots.isEmpty())
    }

    @Test
    fun noSnapWhileTheCameraIsStoppedOrTheContourIsNotOk() {
        DraraRoHandler.attach(view, detector)
        val frameHandler = view.frameHandlers.single() as ContourDetectorFrameHandler
        // The camera has not been started here, so OK detections at 1.1 s intervals take nothing.
        idle(2100)
        repeat(3) { frameHandler.notifyHandlers(detected(DetectionResult.OK)); idle(1100) }
        assertTrue(view.shots.isEmpty())

        view.stateCallbacks.forEach { it.onCameraStarted() }
        // The camera is started, but OK_BUT_TOO_SMALL is not enough to snap.
        repeat(4) { frameHandler.notifyHandlers(detected(DetectionResult.OK_BUT_TOO_SMALL)); idle(1100) }
        assertTrue(view.shots.isEmpty())

        view.stateCallbacks.forEach { it.onCameraStopped() }
        // Once the camera is stopped again, OK detections are ignored.
        repeat(4) { frameHandler.notifyHandlers(detected(DetectionResult.OK)); idle(1100) }
        assertTrue(view.shots.isEmpty())
    }
}
