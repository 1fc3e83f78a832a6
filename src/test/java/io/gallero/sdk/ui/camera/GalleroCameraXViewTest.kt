/*
 * Tests the CameraX-based camera view without a device. Two hand-built ImageProxy classes feed
 * known content: one goes through the JPEG saver, the other through the view's frame analyzer. The
 * YUV image is small enough that the exact NV21 bytes reaching the frame handlers can be
 * predicted. Each image records close(), so the tests can see that the code under test released
 * it. The last test gives Robolectric's CameraManager a back camera with set characteristics, then
 * polls until the view has opened it through ProcessCameraProvider.
 */
package io.gallero.sdk.ui.camera

import android.app.Activity
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.Image
import android.util.Size
import androidx.activity.ComponentActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.lifecycle.ProcessCameraProvider
import app.camera.CameraOpenListener
import app.camera.FrameHandler
import app.camera.ZoomRange
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GalleroCameraXViewTest {

    /** A 4x2 YUV_420_888 image: Y 0..7, U 10 11, V 20 21. */
    private class Yuv420Image(private val rotation: Int) : ImageProxy {
        /**
         * Set by close() and read by the assertions.
         */
        var closed = false
        /**
         * The crop starts as the whole 4x2 image.
         */
        private var crop = Rect(0, 0, 4, 2)
        /**
         * Each plane wraps its bytes in one buffer made once, so a reader's position changes carry
         * over between getBuffer calls. A pixel stride of 1 means chroma samples are packed, not
         * interleaved.
         */
        private fun plane(bytes: ByteArray, rowStride: Int): ImageProxy.PlaneProxy = object : ImageProxy.PlaneProxy {
            private val buffer = ByteBuffer.wrap(bytes)
            override fun getRowStride() = rowStride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = buffer
        }
        /**
         * The Y plane is two rows of 4 with a row stride of 4. U and V are each one row of 2,
         * because 4:2:0 halves both width (4 to 2) and height (2 to 1).
         */
        private val planes = arrayOf(
            plane(ByteArray(8) { it.toByte() }, 4),
            plane(byteArrayOf(10, 11), 2),
            plane(byteArrayOf(20, 21), 2)
        )
        override fun close() { closed = true }
        override fun getCropRect() = crop
        /**
         * A null rect resets the crop to the whole image.
         */
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, 4, 2) }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = 2
        override fun getWidth() = 4
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = planes
        /**
         * No android.media.Image lies behind this proxy, so the code under test must work from the
         * planes alone.
         */
        override fun getImage(): Image? = null
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = rotation
            override fun populateExifData(exifBuilder: ExifData.Builder) = Unit
        }
    }

    /** A captured JPEG image: one plane holding the JPEG bytes. */
    private class JpegImage(private val jpeg: ByteArray, private val rotation: Int) : ImageProxy {
        var closed = false
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, 4, 2)
        override fun setCropRect(rect: Rect?) = Unit
        override fun getFormat() = ImageFormat.JPEG
        override fun getHeight() = 2
        override fun getWidth() = 4
        /**
         * A new plane and buffer are made on each call, so every reader starts at position 0.
         * Strides are 0 because the JPEG plane is not a pixel grid.
         */
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            private val buffer = ByteBuffer.wrap(jpeg)
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = buffer
        })
        override fun getImage(): Image? = null
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = rotation
            override fun populateExifData(exifBuilder: ExifData.Builder) = Unit
        }
    }

    @Test
    fun aCapturedJpegIsSavedWithItsRotation() {
        // The content does not matter: the saver must hand these exact bytes back.
        val jpeg = byteArrayOf(-1, -40, 1, 2, 3, -1, -39)
        val image = JpegImage(jpeg, 270)
        val saved = mutableListOf<Pair<ByteArray, Int>>()
        val errors = mutableListOf<JPEGImageSaver.SaveError>()

        // The executor runs each task on the calling thread, so the callbacks have already fired
        // when run() returns and the assertions can follow at once.
        JPEGImageSaver(image, { it.run() }, object : JPEGImageSaver.OnImageProcessedCallback {
            override fun onError(saveError: JPEGImageSaver.SaveError, message: String?, cause: Throwable?) {
                errors += saveError
            }
            override fun onImageSaved(outputImage: ByteArray, rotationDegrees: Int) {
                saved += outputImage to rotationDegrees
            }
        }).run()

        assertTrue(errors.isEmpty())
        assertArrayEquals(jpeg, saved.single().first)
        // The 270 from the image info must reach onImageSaved unchanged.
        assertEquals(270, saved.single().second)
        assertTrue(image.closed)
    }

    @Test
    fun analysedFramesReachTheFrameHandlersAsNv21() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = GalleroCameraXView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(view)
        // A CopyOnWriteArrayList is used because the handler may run on a different thread from
        // the test; the latch lets the test wait for the first frame.
        val frames = CopyOnWriteArrayList<FrameHandler.PreviewFrame>()
        val latch = CountDownLatch(1)
        view.addFrameHandler(FrameHandler { frame ->
            frames += frame
            latch.countDown()
            false
        })
        // The analyzer is a private field read by reflection; renaming the field breaks this test.
        val analyzer = GalleroCameraXView::class.java.getDeclaredField("frameAnalyzer")
            .apply { isAccessible = true }.get(view) as GalleroCameraXView.FrameAnalyzer
        val image = Yuv420Image(rotation = 90)

        analyzer.analyze(image)

        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertTrue(image.closed)
        // NV21 is the 8 Y bytes followed by chroma interleaved V first: V0 = 20, U0 = 10, V1 = 21,
        // U1 = 11. That makes 12 bytes, which is 4 * 2 * 1.5.
        assertArrayEquals(byteArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 20, 10, 21, 11), frames[0].frameData)
        assertEquals(4, frames[0].width)
        assertEquals(2, frames[0].height)
        // The 90 degrees from the image info becomes the frame orientation.
        assertEquals(90, frames[0].frameOrientation)
    }

    @Test
    fun theViewOpensTheBackCameraThroughCameraX() {
        // The back camera gets a LIMITED hardware level, a sensor orientation of 90, a maximum
        // digital zoom of 4, and output sizes for preview and analysis (320x240) and for capture
        // (640x480).
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, Size(320, 240))
                .addOutputSize(ImageFormat.YUV_420_888, Size(320, 240))
                .addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB: JPEG */, Size(640, 480)).build())
        }
        // ComponentActivity is a LifecycleOwner, unlike the plain Activity used in the other test.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The camera is registered before the view exists, so CameraX finds it when the view
        // starts the provider.
        shadowOf(activity.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        val view = GalleroCameraXView(activity, Robolectric.buildAttributeSet().build())
        val opened = CountDownLatch(1)
        view.setCameraOpenCallback(CameraOpenListener { opened.countDown() })

        activity.setContentView(view)
        // single() fails if the provider reports no camera or more than one.
        fun backCamera() = ProcessCameraProvider.getInstance(activity).get().availableCameraInfos.single()
        // The loop polls for up to 10 seconds, idling the main looper every 20 ms. CameraX works
        // on its own executors and posts back to the main thread. The loop ends once the open
        // callback has fired and the camera state reads OPEN.
        val deadline = System.currentTimeMillis() + 10_000
        while ((opened.count > 0 || backCamera().cameraState.value?.type != CameraState.Type.OPEN) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        // The provider is ready, the use cases are bound and the back camera is open. Robolectric's
        // camera delivers no image to the bound analysis, so no frame reaches a frame handler here.
        assertEquals(0L, opened.count)
        assertEquals(CameraSelector.LENS_FACING_BACK, backCamera().lensFacing)
        assertEquals(CameraState.Type.OPEN, backCamera().cameraState.value?.type)

        // A zoom range that holds the current zoom leaves it.
        view.setOpticalZoomRange(ZoomRange(0f, 0.5f))
        // Idling runs any zoom change posted to the main thread before the zoom state is read.
        ShadowLooper.idleMainLooper()
        assertEquals(0f, backCamera().zoomState.value!!.linearZoom)
    }
}
