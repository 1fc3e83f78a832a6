/*
 * Checks how recognisers react to their blob files in a blob manager rooted in a JUnit
 * TemporaryFolder. With an empty folder, four recognisers throw a blob-specific exception from
 * their constructor. Once a file or directory exists at each blob's path, they build and find
 * nothing in a small NV21 frame. The natives are loaded before each test, and the folder is fresh
 * per test, so blobs from one test are not seen by another.
 */
package scanner

import app.mrz.MrzRecognizer
import blobs.BlobType
import healthcard.HicRecognizer
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.exceptions.cheque.ChequeBlobRuntimeException
import io.gallero.sdk.exceptions.dc.DCBlobRuntimeException
import io.gallero.sdk.exceptions.mrz.MrzCascadeBlobRuntimeException
import io.gallero.sdk.exceptions.payform.PayformBlobRuntimeException
import lorsalin.GalleroDcRecognizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scanner.cheque.ChequeRecognizerWrapper
import scanner.payform.NativePayFormRecognizer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecogniserBlobsTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        RecognisersKit.loadNatives()
    }

    /**
     * The path under the folder root where each test places a blob.
     */
    private fun binary(type: BlobType) = File(folder.root, "binaries/${type.filename}")

    @Test
    fun aRecogniserWhoseBlobIsMissingCannotBeBuilt() {
        val blobs = RecognisersKit.blobManager(folder.root)

        assertThrows(MrzCascadeBlobRuntimeException::class.java) { MrzRecognizer(blobs) }
        assertThrows(DCBlobRuntimeException::class.java) { GalleroDcRecognizer(blobs) }
        assertThrows(PayformBlobRuntimeException::class.java) { NativePayFormRecognizer(blobs) }
        assertThrows(ChequeBlobRuntimeException::class.java) { ChequeRecognizerWrapper(blobs) }
    }

    @Test
    fun withTheirBlobsTheRecognisersFindNothingInAnEmptyFrame() {
        val blobs = RecognisersKit.blobManager(folder.root)
        // The MRZ cascade is written as a file, while the DC form models entry is made a
        // directory.
        binary(BlobType.MRZ_CASCADE).apply { parentFile!!.mkdirs() }.writeText("<cascade/>")
        binary(BlobType.DC_FORM_MODELS).mkdirs()
        val nv21 = RecognisersKit.nv21()

        assertNull(MrzRecognizer(blobs).recognizeNv21InArea(nv21, 8, 6, 0, android.graphics.Rect(0, 0, 4, 4), true))
        // No blob is written for HicRecognizer in this test.
        assertNull(HicRecognizer(blobs).recognize(nv21, 8, 6, 0))
        assertNull(GalleroDcRecognizer(blobs).recognizeNv21(nv21, 8, 6, 0))
    }

    @Test
    fun aPayFormThatIsNotReadGivesAnEmptyResultAndTheFrameBack() {
        val blobs = RecognisersKit.blobManager(folder.root)
        binary(BlobType.BANKS_DATA).apply { parentFile!!.mkdirs() }.writeText("bank;bic\n")
        val recognizer = NativePayFormRecognizer(blobs)
        val nv21 = RecognisersKit.nv21()

        // An unread form equals a default-constructed PayFormRecognitionResult.
        assertEquals(PayFormRecognitionResult(), recognizer.recognizeForm(nv21, 8, 6, 0))
        val detection = recognizer.detectForm(nv21, 8, 6, 0)!!
        assertNull(detection.form)
        // With assertSame, detection must hand back the very array passed in, not a copy.
        assertSame(nv21, detection.lastFrame)
        assertEquals(8 to 6, detection.frameWidth to detection.frameHeight)
    }
}
