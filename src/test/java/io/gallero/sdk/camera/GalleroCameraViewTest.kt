/*
 * Drives GalleroCameraView on Robolectric's shadow camera, covering the preview start, preview
 * frames sent to frame handlers, the choice of preview size, the front camera, the shutter sound,
 * the finder rectangle, and the licence gate on pictures, autofocus and zoom. The camera work
 * happens in a CWAC CameraView that is the view's first child; startPreview reads its private
 * camera field and fires the surface callbacks by hand, since the fake surface never appears by
 * itself. Frames reach handlers off the test thread, so frame tests wait on a latch and collect
 * frames in a CopyOnWriteArrayList. The picture, autofocus and zoom tests call the inner
 * app.camera.CameraView directly, while the last test goes through GalleroCameraView.
 */
package io.gallero.sdk.camera

import android.app.Activity
import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import app.camera.InternalPictureCallback
import io.gallero.sdk.R
import android.hardware.Camera
import android.os.Looper
import android.view.SurfaceView
import android.view.ViewGroup
import app.camera.CameraFacing
import app.camera.CameraStateCallback
import app.camera.FrameHandler
import app.camera.SimplePictureCallback
import app.camera.TakePictureCallback
import com.commonsware.cwac.camera.PictureTransaction
import license.SapManagerHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GalleroCameraViewTest {

    /**
     * Rebuilt in setUp for each test, inside a fresh activity whose content frame becomes its
     * parent.
     */
    private lateinit var view: GalleroCameraView
    /**
     * Camera state and take-picture events in arrival order, so tests can assert the exact
     * sequence.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        // The native library and the licence holder are set up before each view is built.
        System.loadLibrary("jpgt")
        SapManagerHolder.initialize(RuntimeEnvironment.getApplication())
        // Clears cameras a previous test registered, then registers camera 0 facing back with
        // sensor orientation 90, the value that frames and pictures report below.
        ShadowCamera.clearCameraInfo()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK
            orientation = 90
        })
        // setup() takes the activity to resumed, so the view is attached to a window once set as
        // content.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = GalleroCameraView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(view)
        view.addCameraStateCallback(object : CameraStateCallback {
            override fun onCameraStarted() { events += "started" }
            override fun onCameraStopped() { events += "stopped" }
        })
        view.addTakePictureCallback(object : TakePictureCallback {
            override fun onTakePictureFinished() { events += "take picture finished" }
        })
    }

    /** Starts the camera and lets the preview surface appear, as the window would. */
    private fun startPreview(beforeSurface: (Camera) -> Unit = {}): Camera {
        view.startCamera()
        // After startCamera the first child is the CWAC camera view, whose private camera field is
        // read by reflection.
        val cameraView = view.getChildAt(0) as ViewGroup
        val field = com.commonsware.cwac.camera.CameraView::class.java.getDeclaredField("camera")
        field.isAccessible = true
        // beforeSurface sees the camera before the surface exists, so parameter changes made
        // there, such as extra preview sizes, are in place when the preview size is chosen.
        beforeSurface(field.get(cameraView) as Camera)
        // The camera view's first child is its SurfaceView; Robolectric gives it a fake holder
        // whose callbacks are called here as a window would call them, for a 480x640 portrait
        // surface.
        val surface = cameraView.getChildAt(0) as SurfaceView
        val holder = shadowOf(surface).fakeSurfaceHolder
        for (callback in holder.callbacks) {
            callback.surfaceCreated(holder)
            callback.surfaceChanged(holder, 0, 480, 640)
        }
        // Runs what the surface callbacks posted to the main thread, so the preview is running on
        // return.
        shadowOf(Looper.getMainLooper()).idle()
        // The field is read again after idling, so the caller gets the camera the view holds once
        // the preview runs.
        return field.get(cameraView) as Camera
    }

    private fun frameOf(camera: Camera): ByteArray {
        val size = camera.parameters.previewSize
        // A 4:2:0 frame of the preview size holds width*height*3/2 bytes, e.g. 3,110,400 for
        // 1920x1080; filling each byte with its index (wrapping every 256) makes a reordered or
        // shortened copy fail assertArrayEquals.
        return ByteArray(size.width * size.height * 3 / 2) { it.toByte() }
    }

    @Test
    fun thePreviewStartsAndFrameHandlersGetItsFrames() {
        val frames = CopyOnWriteArrayList<FrameHandler.PreviewFrame>()
        val latch = CountDownLatch(1)
        // Returns false so the frame is not consumed; the latch opens on the first frame.
        view.addFrameHandler(FrameHandler { frame ->
            frames += frame
            latch.countDown()
            false
        })

        val camera = startPreview()

        assertTrue(shadowOf(camera).isPreviewing)
        // The started event is the only one so far, with no stop and no picture.
        assertEquals(listOf("started"), events)
        val data = frameOf(camera)
        shadowOf(camera).invokePreviewCallback(data)
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        val size = camera.parameters.previewSize
        assertArrayEquals(data, frames[0].frameData)
        assertEquals(size.width, frames[0].width)
        assertEquals(size.height, frames[0].height)
        // The frame orientation is camera 0's sensor orientation from setUp.
        assertEquals(90, frames[0].frameOrientation)
    }

    /** A handler that consumes a frame (returns true) must not stop the frames that follow. */
    @Test
    fun aConsumedFrameDoesNotStopLaterFrames() {
        // The latch needs two counts, so it opens only if the second frame also reaches the
        // handler after the first was consumed.
        val latch = CountDownLatch(2)
        view.addFrameHandler(FrameHandler {
            latch.countDown()
            true
        })
        val camera = startPreview()
        val data = frameOf(camera)

        shadowOf(camera).invokePreviewCallback(data)
        // Lets the first frame finish on the dispatch thread before the next one arrives.
        Thread.sleep(300)
        shadowOf(camera).invokePreviewCallback(data)

        assertTrue(latch.await(5, TimeUnit.SECONDS))
    }

    /** The preview size follows the aspect ratio of the largest picture size, unless one is set. */
    @Test
    fun thePreviewSizeMatchesThePictureAspectRatioUnlessSet() {
        // Adds a 1920x1080 preview size before the surface exists, so it is among the candidates.
        val camera = startPreview { shadowOf(it.parameters).addSupportedPreviewSize(1920, 1080) }
        val picture = camera.parameters.supportedPictureSizes.maxByOrNull { it.width * it.height }!!
        val preview = camera.parameters.previewSize
        // Cross-multiplies to compare aspect ratios without division; for example a 4000x3000
        // picture and a 640x480 preview give 4000*480 = 3000*640 = 1,920,000.
        assertEquals(picture.width * preview.height, picture.height * preview.width)

        // A size set explicitly on the view wins over the aspect-ratio choice once the camera
        // starts again.
        view.setPreviewSize(camera.parameters.supportedPreviewSizes.first { it.width == 1920 })
        val again = startPreview()
        assertEquals(1920, again.parameters.previewSize.width)
    }

    /** Without a preview size near the picture aspect ratio, the largest preview size is used. */
    @Test
    fun withoutAPreviewSizeOfThePictureAspectRatioTheLargestIsUsed() {
        // Reinitialises the shadow's supported preview sizes before adding 1920x1080, which is
        // then expected as the largest.
        val camera = startPreview { shadowOf(it.parameters).apply { initSupportedPreviewSizes(); addSupportedPreviewSize(1920, 1080) } }
        assertEquals(1920, camera.parameters.previewSize.width)
    }

    /** The front camera is opened when asked for; its mirrored frames come turned by 180 degrees. */
    @Test
    fun theFrontCameraIsUsedWhenAskedFor() {
        // Registers a front camera as id 1 with sensor orientation 270, next to the back camera
        // from setUp.
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply {
            facing = Camera.CameraInfo.CAMERA_FACING_FRONT
            orientation = 270
        })
        val frames = CopyOnWriteArrayList<FrameHandler.PreviewFrame>()
        val latch = CountDownLatch(1)
        view.addFrameHandler(FrameHandler { frame ->
            frames += frame
            latch.countDown()
            false
        })
        // Chosen before startPreview, so the view opens the front camera, as getLastOpenedCameraId
        // confirms.
        view.setCameraModule(CameraFacing.FRONT)

        val camera = startPreview()
        shadowOf(camera).invokePreviewCallback(frameOf(camera))

        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertEquals(270, frames[0].frameOrientation)
    }

    @Test
    fun theShutterSoundIsSwitchedOffOnAFrontCameraThatAllowsIt() {
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply {
            facing = Camera.CameraInfo.CAMERA_FACING_FRONT
            // The shutter sound is expected off only on a camera that reports it can disable it.
            canDisableShutterSound = true
        })
        view.setCameraModule(CameraFacing.FRONT)
        val camera = startPreview()
        // Set after the preview started; the looper is idled before the check so any work the call
        // posts can run.
        view.setShutterSound(false)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(shadowOf(camera).isShutterSoundEnabled)
    }

    /**
     * A visible finder (the view with id finder_overlay next to the camera view) is handed to the
     * handlers in frame pixels, and its corners travel with the picture taken.
     */
    @Test
    fun theFinderGoesWithTheFramesAndThePicture() {
        // The view's parent is the activity's content frame, where the finder is added as a
        // sibling of the camera view.
        val container = view.parent as ViewGroup
        val finder = View(view.context).apply { id = R.id.finder_overlay }
        val frames = CopyOnWriteArrayList<FrameHandler.PreviewFrame>()
        val latch = CountDownLatch(1)
        view.addFrameHandler(FrameHandler { frame ->
            frames += frame
            latch.countDown()
            false
        })
        val finderCorners = mutableListOf<List<PointF>>()
        view.addPictureCallback(object : InternalPictureCallback {
            override fun onPictureTakenInternal(image: ByteArray, imageOrientation: Int, finderRect: List<PointF>) {
                finderCorners += finderRect
            }
        })
        val camera = startPreview()
        // The preview turned by 90 degrees exactly fills the container; the finder covers its
        // middle 80 %.
        val size = camera.parameters.previewSize
        // Width and height swap because the preview is turned by 90 degrees; for example a
        // 1280x720 preview gives a 720x1280 container and a finder at Rect(72, 128, 648, 1152).
        val width = size.height
        val height = size.width
        container.addView(finder, FrameLayout.LayoutParams(width * 8 / 10, height * 8 / 10).apply {
            leftMargin = width / 10
            topMargin = height / 10
        })
        // Measured and laid out by hand at exactly the container size, so the finder's position is
        // fixed before the frame and the picture below.
        container.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        container.layout(0, 0, width, height)

        shadowOf(camera).invokePreviewCallback(frameOf(camera))
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        val cameraView = view.getChildAt(0) as app.camera.CameraView
        cameraView.n0(PictureTransaction(cameraView.cameraHost).c(false).d(true).e(true))

        // The finder reaches frame handlers as a Rect in frame pixels, while the picture's four
        // corners are fractions of the image: corners[0] near (0.1, 0.1) and corners[2] near (0.9,
        // 0.9), within 0.01.
        assertEquals(Rect(width / 10, height / 10, width * 9 / 10, height * 9 / 10), frames[0].finderRect)
        val corners = finderCorners.single()
        assertEquals(4, corners.size)
        assertEquals(0.1f, corners[0].x, 0.01f)
        assertEquals(0.1f, corners[0].y, 0.01f)
        assertEquals(0.9f, corners[2].x, 0.01f)
        assertEquals(0.9f, corners[2].y, 0.01f)
    }

    /** Behind the licence gate: the preview view takes the picture and hands it to the picture callbacks. */
    @Test
    fun behindTheGateATakenPictureReachesThePictureCallbacks() {
        val pictures = mutableListOf<Pair<ByteArray, Int>>()
        view.addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
                pictures += image to imageOrientation
            }
        })
        val camera = startPreview()
        val cameraView = view.getChildAt(0) as app.camera.CameraView

        cameraView.n0(PictureTransaction(cameraView.cameraHost).c(false).d(true).e(true))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, pictures.size)
        // The picture's orientation is camera 0's sensor orientation, and the preview keeps
        // running after the picture.
        assertEquals(90, pictures[0].second)
        assertTrue(shadowOf(camera).isPreviewing)
    }

    /** Behind the licence gate: an auto focus run is started on the camera and its end is reported. */
    @Test
    fun behindTheGateAutoFocusRunsAndReportsItsEnd() {
        val camera = startPreview()
        val cameraView = view.getChildAt(0) as app.camera.CameraView
        var completed = 0
        // Counts completions, so a second report would fail the check for exactly one.
        cameraView.setAutofocusCallback(object : app.camera.CameraView.AutofocusCallback {
            override fun onAutoFocusCompleted() { completed++ }
        })

        cameraView.R()
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow records the autofocus request; invoking its callback with success stands for
        // the camera ending the run, and the looper is idled so the report can reach the callback.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus())
        shadowOf(camera).invokeAutoFocusCallback(true, camera)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, completed)
    }

    /** Behind the licence gate: the optical zoom level is a share of the camera's maximal zoom. */
    @Test
    fun behindTheGateTheOpticalZoomIsApplied() {
        // Zoom support and a maximum of 30 are set before the surface exists, so the view sees
        // them when the preview starts.
        val camera = startPreview {
            it.parameters.set("zoom-supported", "true")
            it.parameters.set("max-zoom", "30")
        }
        val cameraView = view.getChildAt(0) as app.camera.CameraView

        cameraView.setOpticalZoomLevel(0.5f)
        shadowOf(Looper.getMainLooper()).idle()

        // A level of 0.5 is half of max-zoom 30, giving zoom index 15.
        assertEquals(15, camera.parameters.zoom)
    }

    /** Without a licence the preview runs, but no picture is taken. */
    @Test
    fun withoutALicenceNoPictureIsTaken() {
        val pictures = mutableListOf<ByteArray>()
        view.addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
                pictures += image
            }
        })
        val camera = startPreview()

        // Goes through GalleroCameraView rather than the inner view, so the licence gate applies.
        view.takePicture(false)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(pictures.isEmpty())
        assertTrue(shadowOf(camera).isPreviewing)
        // No picture, no take-picture-finished event and no stop are recorded.
        assertEquals(listOf("started"), events)
    }
}
