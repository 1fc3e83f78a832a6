/*
 * Checks that the contour detector from the SDK accepts a still image in each input form it
 * offers: a bitmap, JPEG bytes, raw frame bytes with a size, and a file path. After detection, it
 * must report an empty polygon in both float and integer form and a score of 0. The rect of
 * interest and the required aspect ratio are set before any detection, and the detector is
 * disposed at the end.
 */
package io.gallero.sdk.core.contourdetector

import android.graphics.RectF
import app.page.PagesKit
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Detect a document's contour in a still image, with the detector the SDK hands out.
@RunWith(RobolectricTestRunner::class)
class ContourDetectorTest {

    @Test
    fun aStillImageGivesADetectionResultAndPolygon() {
        val detector = PagesKit().sdk.contourDetector()
        detector.setRectOfInterest(RectF(0.1f, 0.1f, 0.9f, 0.9f))
        detector.setRequiredAspectRatios(listOf(PageAspectRatio(1.0, 1.41)))

        // The engine stand-in finds nothing in any image.
        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, detector.detect(PagesKit.image(40, 30)))
        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, detector.detect(PagesKit.jpeg(40, 30)))
        // 40 * 30 * 3 / 2 is 1800 bytes, the size of a 4:2:0 frame: 1200 luma bytes plus 600
        // chroma bytes.
        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, detector.detect(ByteArray(40 * 30 * 3 / 2), 40, 30))
        // The JPEG is written into the application's cache directory so the path overload reads a
        // real file.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "still.jpg").apply { writeBytes(PagesKit.jpeg(40, 30)) }
        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, detector.detect(file.path))
        assertTrue(detector.polygonF.isEmpty())
        assertTrue(detector.polygon.isEmpty())
        assertEquals(0.0, detector.detectionScore, 0.0)
        detector.dispose()
    }
}
