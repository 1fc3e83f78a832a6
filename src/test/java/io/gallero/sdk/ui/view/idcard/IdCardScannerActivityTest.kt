/*
 * Tests for the ID card scanner. Scan results are pushed into the fragment's presenter, and the
 * tests wait for the RecyclerView's list adapter to settle, then submit, clear or cancel and
 * inspect the result intent. Together the tests show how the field list behaves: it keeps the more
 * confident reading of a field, drops empty results and results from a different document type,
 * and empties on clear. launch() returns the controller for the lifecycle test. The listed helper
 * polls, because the adapter computes its changes off the main thread.
 */
package io.gallero.sdk.ui.view.idcard

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.camera.Result
import idcard.IdCardScannerFrameHandler
import idcard.IdScanResult2
import idcard.IdScanResult2.DocumentType
import idcard.IdScanResult2.Field
import idcard.IdScanResult2.Field.FieldType
import io.gallero.sdk.emptyPreviewFrame
import io.gallero.sdk.initializeSdkWithBackCamera
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.idcard.R
import io.gallero.sdk.ui.view.idcard.configuration.IdCardScannerConfiguration
import io.gallero.sdk.ui.view.idcard.entity.IdCardScanningResult
import io.gallero.sdk.ui.view.idcard.entity.IdCardTextFieldResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IdCardScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * One 4x4 bitmap is shared as the image of every field built here.
     */
    private val picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)

    @Before
    fun initializeSdk() {
        initializeSdkWithBackCamera(app)
    }

    private fun launch(configuration: IdCardScannerConfiguration = IdCardScannerConfiguration()): ActivityController<IdCardScannerActivity> =
        Robolectric.buildActivity(IdCardScannerActivity::class.java, IdCardScannerActivity.newIntent(app, configuration)).setup()

    private fun fragment(activity: IdCardScannerActivity) =
        activity.supportFragmentManager.findFragmentByTag(BaseIdCardCameraFragment.TAG) as IdCardCameraFragment

    /**
     * Text may be null. Photo and signature fields below use null text with confidence 0.
     */
    private fun field(type: FieldType, text: String?, confidence: Float) = Field(type, picture, text, confidence)

    private fun scan(type: DocumentType, vararg fields: Field) =
        Result.Success(IdScanResult2(IdScanResult2.ScanStatus.Success, type, fields.toList(), emptyList(), emptyList(), null))

    /**
     * The fields the list shows once it has settled: the list adapter works out changes on a
     * worker thread and hands them to the main looper.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> listed(activity: Activity, expected: List<T>, of: (Field) -> T): List<T> {
        // The unchecked cast fails at runtime only if the adapter is not a ListAdapter.
        val adapter = activity.findViewById<RecyclerView>(R.id.id_card_vertical_recycler_view).adapter as ListAdapter<Field, *>
        var shown = emptyList<T>()
        // Up to 100 rounds, each idling the looper and then sleeping 10 ms, so the wait is about
        // one second of wall time.
        repeat(100) {
            ShadowLooper.idleMainLooper()
            shown = adapter.currentList.map(of)
            // repeat is inline, so this return leaves listed() itself. On timeout the last list
            // seen is returned, and the caller's assertEquals reports the mismatch.
            if (shown == expected) return shown
            Thread.sleep(10)
        }
        return shown
    }

    @Test
    fun aFrameWithTheLicenceRefusedFinishesWithLicenseInvalid() {
        val activity = launch().get()
        // the camera opened and the ID card frame handler was attached a moment later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val cameraView = activity.findViewById<GalleroCameraView>(R.id.galleroCameraView)
        val frameHandler = cameraView.getAttachedFrameHandler(IdCardScannerFrameHandler::class.java)!!

        frameHandler.handleFrame(emptyPreviewFrame())
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(IdCardScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun scannedFieldsCollectInTheListAndSubmitReturnsThemWithTheSavedPhoto() {
        // Photo saving is switched on so the returned photo points to a stored file.
        val activity = launch(IdCardScannerConfiguration().apply { setShouldSavePhotoImageInStorage(true) }).get()
        val presenter = fragment(activity).idCardCameraPresenter

        presenter.idCardScanned(scan(DocumentType.DeIdFront, field(FieldType.Surname, "MUSTERMANN", 0.95f)))
        presenter.idCardScanned(scan(DocumentType.DeIdFront, field(FieldType.Photo, null, 0f), field(FieldType.Signature, null, 0f)))
        val types = listOf(FieldType.Surname, FieldType.Photo, FieldType.Signature)
        // The fields appear in the order they arrived: surname first, then photo and signature
        // from the second scan.
        assertEquals(types, listed(activity, types) { it.type })

        activity.findViewById<Button>(R.id.id_card_submit_button).performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
            .getParcelableExtra<IdCardScanningResult>(IdCardScannerActivity.EXTRACTED_FIELDS_EXTRA) as IdCardScanningResult.GermanyIdCard
        assertEquals(IdCardTextFieldResult("MUSTERMANN", 0.95f), result.surnameField)
        // The photo's path must name an existing file.
        assertTrue(File(result.photo!!.path!!).isFile)
        // the signature was not asked for
        assertNull(result.signature)
    }

    @Test
    fun theListKeepsTheSurerReadingAndIgnoresEmptyAndOtherDocumentResults() {
        val activity = launch().get()
        val presenter = fragment(activity).idCardCameraPresenter

        // Trace: the 0.6 front reading is listed first. The 0.9 back reading replaces it, so front
        // and back count as one document. The 0.5 reading is lower and is not taken. The passport
        // result is a different document and is ignored, and the empty result changes nothing.
        presenter.idCardScanned(scan(DocumentType.DeIdFront, field(FieldType.Surname, "MUSTERMAN", 0.6f)))
        presenter.idCardScanned(scan(DocumentType.DeIdBack, field(FieldType.Surname, "MUSTERMANN", 0.9f)))
        presenter.idCardScanned(scan(DocumentType.DeIdFront, field(FieldType.Surname, "MUSTERWANN", 0.5f)))
        presenter.idCardScanned(scan(DocumentType.DePassport, field(FieldType.GivenNames, "ERIKA", 0.99f)))
        presenter.idCardScanned(scan(DocumentType.DeIdFront))

        assertEquals(listOf("MUSTERMANN"), listed(activity, listOf("MUSTERMANN")) { it.text })

        // listed() waits for the cleared list to settle, since the change is computed in the
        // background.
        activity.findViewById<Button>(R.id.id_card_clear_button).performClick()
        assertEquals(emptyList<String?>(), listed(activity, emptyList()) { it.text })
        // after clearing, a result of another document type is taken again
        presenter.idCardScanned(scan(DocumentType.DePassport, field(FieldType.GivenNames, "ERIKA", 0.99f)))
        assertEquals(listOf("ERIKA"), listed(activity, listOf("ERIKA")) { it.text })
    }

    @Test
    fun oneSureReadingOfAPassportSaysEverythingWasScanned() {
        val activity = launch().get()

        // A single passport reading at 0.95 confidence is enough to show the "scanned everything"
        // toast.
        fragment(activity).idCardCameraPresenter.idCardScanned(scan(DocumentType.DePassport, field(FieldType.Surname, "MUSTERMANN", 0.95f)))
        ShadowLooper.idleMainLooper()

        // The toast's text view sits inside the toast container.
        val toast = activity.findViewById<View>(R.id.id_card_toast_view).findViewById<TextView>(R.id.gallero_sdk_view_toast_text)
        assertEquals(activity.getString(R.string.id_card_scanned_everything), toast.text.toString())
    }

    @Test
    fun theListStillCollectsAfterTheScreenComesBack() {
        val controller = launch()
        val activity = controller.get()
        // A full pause and stop, then a start and resume, model the screen going away and coming
        // back.
        controller.pause().stop()
        ShadowLooper.idleMainLooper()
        controller.start().resume()

        fragment(activity).idCardCameraPresenter.idCardScanned(scan(DocumentType.DeIdFront, field(FieldType.Surname, "MUSTERMANN", 0.95f)))

        // The scan after resume must still reach the list, so the presenter stays connected to the
        // re-created view binding.
        assertEquals(listOf("MUSTERMANN"), listed(activity, listOf("MUSTERMANN")) { it.text })
    }

    @Test
    fun cancelReturnsCanceled() {
        val activity = launch().get()

        activity.findViewById<TextView>(R.id.cancelBtn).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // The result intent may be null, and the elvis operator treats null as having no fields
        // extra.
        assertFalse(shadowOf(activity).resultIntent?.hasExtra(IdCardScannerActivity.EXTRACTED_FIELDS_EXTRA) ?: false)
    }
}
