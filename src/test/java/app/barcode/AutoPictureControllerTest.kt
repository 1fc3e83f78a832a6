/*
 * Robolectric test that drives AutoPictureController through a proxy camera view and a barcode
 * frame handler. The view records every call. The test starts the camera through the callback the
 * controller registered, feeds the same result twice 1.5 s apart, and expects exactly one
 * takePicture.
 */
package app.barcode

import app.barcode.scan.BarcodeFormat
import app.barcode.scan.BarcodeResult
import app.barcode.scan.BarcodeResult2
import app.camera.CameraStateCallback
import app.camera.Result
import io.gallero.sdk.ui.camera.IGalleroCameraView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import scanner.RecognisersKit
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AutoPictureControllerTest {

    @Test
    fun aControllerMadeForABarcodeHandlerTakesAPictureWhenBarcodesKeepComing() {
        RecognisersKit.refusedLicence()
        val calls = mutableListOf<Pair<String, Any?>>()
        // The proxy records each method name with its first argument and returns null. A method
        // with a primitive return type would then throw, so only object or void calls are safe to
        // reach here.
        val view = Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(IGalleroCameraView::class.java)
        ) { _, method, args ->
            calls += method.name to args?.firstOrNull()
            null
        } as IGalleroCameraView
        val frameHandler = BarcodeFrameHandler(LicenseOnlyBarcodeDetector(null))

        AutoPictureController.createController(view, frameHandler)

        // the frame handler's result handlers now include the controller's
        @Suppress("UNCHECKED_CAST")
        val resultHandlers = BarcodeFrameHandler::class.java.getDeclaredField("resultHandlers")
            .apply { isAccessible = true }.get(frameHandler) as Set<BarcodeFrameHandler.BarcodeResultHandler>
        // The controller must have added a camera state callback during createController; first
        // throws if it did not.
        val stateCallback = calls.first { it.first == "addCameraStateCallback" }.second as CameraStateCallback
        stateCallback.onCameraStarted()
        val found = Result.Success(
            BarcodeResult2(listOf(BarcodeResult("1234", byteArrayOf(1), null, BarcodeFormat.EAN_8, null, null, null)))
        )

        // the first result only starts the interval, a later one after it takes the picture
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        resultHandlers.forEach { it.handle(found) }
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        resultHandlers.forEach { it.handle(found) }
        // Lets anything the controller posted to the main looper run before the calls are counted.
        ShadowLooper.idleMainLooper()

        assertEquals(1, calls.count { it.first == "takePicture" })
    }
}
