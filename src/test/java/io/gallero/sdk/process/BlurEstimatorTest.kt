/*
 * Covers how a blur estimator is obtained and run. The default estimator is built over the blob
 * manager and needs the blur model blob on disk. One test writes that file through SdkFileStorage
 * before constructing the estimator. Another shows that construction fails with BlobsException
 * when the file is missing. Without a valid licence, the SDK hands out the stub estimator instead,
 * and every estimate here must come back as 0.
 */
package io.gallero.sdk.process

import android.preference.PreferenceManager
import app.page.PagesKit
import app.page.SdkFileStorage
import blobs.BlobType
import io.gallero.sdk.exceptions.files.blobManager.BlobsException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Estimate blur with the native estimator joined.
@RunWith(RobolectricTestRunner::class)
class BlurEstimatorTest {

    private val kit = PagesKit()

    @Test
    fun theDefaultEstimatorRunsOnTheModelBlob() {
        // Only a one-byte file is written at the model blob's location; its presence is what lets
        // the constructor below succeed.
        SdkFileStorage(kit.app, PreferenceManager.getDefaultSharedPreferences(kit.app))
            .getBlobFile(BlobType.BLUR_ESTIMATOR_MODEL).writeBytes(byteArrayOf(1))
        val estimator: BlurEstimator = DefaultBlurEstimator(kit.blobManager)

        // The engine stand-in measures no blur.
        assertEquals(0f, estimator.estimateInBitmap(PagesKit.image(20, 10), 90), 0f)
        assertEquals(0f, estimator.estimateInJPEG(PagesKit.jpeg(20, 10), 20, 10, 0), 0f)
        // 300 bytes is 20 * 10 * 1.5, the size of a 4:2:0 frame of 20x10.
        assertEquals(0f, estimator.estimate(ByteArray(300), 20, 10, 0), 0f)
        // 600 bytes is 20 * 10 * 3, three bytes for each pixel in BGR order.
        assertEquals(0f, estimator.estimateInBGR(ByteArray(600), 20, 10, 0), 0f)
    }

    @Test
    fun withoutAValidLicenceTheSdkHandsOutTheStubEstimator() {
        // PagesKit sets up no valid licence, so the SDK returns the stub rather than the default
        // estimator.
        val estimator = kit.sdk.blurEstimator()
        assertTrue(estimator is StubBlurEstimator)
        assertEquals(0f, estimator.estimateInBitmap(PagesKit.image(20, 10), 0), 0f)
    }

    @Test
    fun withoutTheModelBlobTheDefaultEstimatorCannotBeMade() {
        try {
            // Robolectric gives each test a fresh application, so the blob written by the first
            // test does not exist here.
            DefaultBlurEstimator(kit.blobManager)
            fail("an estimator was made without its model")
        } catch (expected: BlobsException) {
        }
    }
}
