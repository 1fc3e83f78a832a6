/*
 * Runs a passport NFC read screen as a step machine held in the view state: an MRZ result supplies
 * the chip access key, a tag read runs on a background scheduler, and each outcome is sent to the
 * navigator. resume subscribes to MRZ results and refreshes NFC availability, while pause clears
 * the shared CompositeDisposable, dropping any MRZ subscription, read, photo save or NFC check
 * still running. A tag is read only in NFC_READY or ERROR with a key present, and moving to
 * LOADING_DATA makes later tags wait. Failures map to AUTH_ERROR, ERROR or a license cancel, and
 * success maps the DG1 and DG2 fields into one result, first saving the DG2 photo when that is
 * allowed.
 */
package io.gallero.sdk.ui.view.nfc

import io.reactivex.disposables.CompositeDisposable
import android.net.Uri
import android.nfc.Tag
import passport.PassportNfcKey
import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.nfcscanner.passport.NFCDatagroupDG1FieldName
import io.gallero.nfcscanner.passport.NFCDatagroupDG2FieldName
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.mrz.MrzScanningSession
import io.gallero.sdk.ui.view.nfc.entity.Dg1ScanningResult
import io.gallero.sdk.ui.view.nfc.entity.Dg2ScanningResult
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase
import io.gallero.sdk.ui.view.nfc.interactor.NfcPassportException
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import logging.LoggerProvider
import io.reactivex.Scheduler

class NfcPassportPresenter(
	private val navigator: Navigator,
	@BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
	private val checkNfcStateUseCase: CheckNfcStateUseCase,
	private val processNfcTagUseCase: ProcessNfcTagUseCase,
	private val saveNfcPassportImageUseCase: SaveNfcPassportImageUseCase,
	private val passportPhotoSaveCallback: PassportPhotoSaveCallback?,
	private val mrzScanningSession: MrzScanningSession,
) : CrossViewStatePresenter<INfcPassportView.State, INfcPassportView>(), INfcPassportView.Listener {

	/**
	 * MRZ dates must have the form dd.MM.yy, for example "24.12.85"; any other shape throws
	 * ParseException in processMrzResult. The two-digit year is resolved by SimpleDateFormat's
	 * usual century window around the time this formatter is created.
	 */
	private val inputDateFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yy", Locale.GERMAN)
	/**
	 * Read only when chip data arrives, so the value set at that moment decides whether the DG2
	 * photo is saved.
	 */
	private var savePhotoImageAllowed = false
	/**
	 * clear() in pause disposes everything added so far but leaves the container usable, so resume
	 * and later reads can keep adding to it.
	 */
	private val subscriptions: CompositeDisposable = CompositeDisposable()

	override fun resume(view: INfcPassportView) {
		super.resume(view)
		view.setListener(this)
		// An existing state is kept as it is, so the step and key survive a pause and resume;
		// DEFAULT is only seeded when there is none.
		if (state == null) {
			updateState(INfcPassportView.State.DEFAULT)
		}
		// Subscribed again on every resume because pause clears it.
		subscriptions.add(
			mrzScanningSession
				.observeMrzScanningResults()
				.subscribe { processMrzResult(it) }
		)
		updateNfcState()
	}

	/**
	 * From any step other than MRZ this goes back to MRZ, for example AUTH_ERROR to MRZ; only from
	 * MRZ does it cancel the flow. Both branches report the press as handled.
	 */
	override fun back(): Boolean {
		val step = state?.step?.value

		return if (step != INfcPassportView.NfcScanStep.MRZ) {
			state?.step?.onNext(INfcPassportView.NfcScanStep.MRZ)
			true
		} else {
			navigator.navigate("NAVIGATE_CANCEL_SNAPPING")
			true
		}
	}

	override fun pause() {
		super.pause()
		subscriptions.clear()
		// A read cleared mid-way is dropped, so the next tag after resume can start a new one.
		if (state?.step?.value == INfcPassportView.NfcScanStep.LOADING_DATA) {
			state?.step?.onNext(INfcPassportView.NfcScanStep.NFC_READY)
		}
	}

	override fun backPressed() {
		back()
	}

	/**
	 * Tags that arrive in MRZ, LOADING_DATA or AUTH_ERROR, or before a key exists, are ignored.
	 */
	fun processNfcTag(tag: Tag) {
		state?.let {
			val currentStep = it.step.value
			if (currentStep == INfcPassportView.NfcScanStep.NFC_READY || currentStep == INfcPassportView.NfcScanStep.ERROR) {
				val nfcKey = it.nfcKey.value
				if (nfcKey != null) {
					// Set before the read starts so that a second tag during the read fails the
					// step check above.
					it.step.onNext(INfcPassportView.NfcScanStep.LOADING_DATA)
					// No observeOn is applied here, so the success and error handlers run on
					// whatever thread the extract source signals on.
					subscriptions.add(processNfcTagUseCase.extract(tag, nfcKey)
						.subscribeOn(backgroundTaskScheduler)
						.subscribe(
							{ processPassportNfcData(it) },
							{ processNfcError(it) }
						)
					)
				}
			}
		}
	}

	/**
	 * After AUTH_ERROR the key from the MRZ was rejected, so retry asks for a new MRZ scan; ERROR,
	 * NFC_READY and LOADING_DATA go to NFC_READY to wait for another tag.
	 */
	override fun retryClicked() {
		state?.let {
			it.step.onNext(
				when (it.step.value) {
					INfcPassportView.NfcScanStep.AUTH_ERROR -> INfcPassportView.NfcScanStep.MRZ
					INfcPassportView.NfcScanStep.MRZ -> INfcPassportView.NfcScanStep.MRZ
					else -> INfcPassportView.NfcScanStep.NFC_READY
				}
			)
			updateNfcState()
		}
	}

	fun setSavePhotoImageAllowed(value: Boolean) {
		savePhotoImageAllowed = value
	}

	/**
	 * Returns the first entry whose key matches, or null when the data group is absent or lacks
	 * the field.
	 */
	private fun getDg1Item(
		src: PassportNfcData,
		type: NFCDatagroupDG1FieldName
	): String? {
		return src.dg1Data?.firstOrNull { it.key == type }?.value
	}

	private fun getDg2Item(
		src: PassportNfcData,
		type: NFCDatagroupDG2FieldName
	): String? {
		return src.dg2Data?.firstOrNull { it.key == type }?.value
	}

	/**
	 * Arguments are positional, so their order has to match the parameter order of
	 * Dg1ScanningResult and Dg2ScanningResult; a field missing from the chip data becomes null.
	 */
	private fun mapResult(passportImageData: PassportNfcData, photoImageUri: Uri?): NfcPassportScanningResult {
		val dg1Result = Dg1ScanningResult(
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.DocumentType),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.IssuingStateOrOrganization),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.DocumentNumber),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.CheckDigitDocNumber),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.OptionalData),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.OptionalData2),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.DateOfBirth6Digit),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.CheckDigitDateOfBirth),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.Sex),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.DateOfExpiry),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.CheckDigitExpiryDate),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.Nationality),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.CheckDigitComposite),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.NameOfDocumentHolder),
			getDg1Item(passportImageData, NFCDatagroupDG1FieldName.CheckDigitOptionalData)
		)

		val dg2Result = Dg2ScanningResult(
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.NumberOfImages),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.Version),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.LengthOfRecord),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.NumberOfFacialImages),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.FacialRecordDataLength),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.NumberOfFeaturePoints),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.Gender),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.EyeColor),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.HairColor),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.FeatureMask),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.Expression),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.PoseAngle),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.PoseAngleUncertainty),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.FaceImageType),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.ImageDataType),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.ImageWidth),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.ImageHeight),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.ImageColorspace),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.SourceType),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.DeviceType),
			getDg2Item(passportImageData, NFCDatagroupDG2FieldName.Quality)
		)

		return NfcPassportScanningResult(dg1Result, dg2Result, photoImageUri)
	}

	/**
	 * Works only while the step is MRZ, so results still arriving after a key was accepted cannot
	 * replace it.
	 */
	private fun processMrzResult(result: MRZRecognitionResult) {
		val currentState = state ?: return

		if (currentState.step.value != INfcPassportView.NfcScanStep.MRZ) return

		val documentNumber = result.fields.firstOrNull { it.name == MRZFieldName.DocumentCode }?.value
		val dateOfBirth = result.fields.firstOrNull { it.name == MRZFieldName.DateOfBirth }?.value
		val dateOfExpiry = result.fields.firstOrNull { it.name == MRZFieldName.DateOfExpiry }?.value

		// If any of the three values is missing, nothing changes and the next MRZ result is tried.
		if (documentNumber != null &&
			dateOfBirth != null &&
			dateOfExpiry != null
		) {
			try {
				val birthDate = inputDateFormat.parse(dateOfBirth)
				val expiryDate = inputDateFormat.parse(dateOfExpiry)

				val passportNfcKey = PassportNfcKey(
					documentNumber,
					birthDate,
					expiryDate
				)

				// The step moves to NFC_READY and the new key is published, then the raw MRZ
				// result goes to the navigator.
				currentState.step.onNext(INfcPassportView.NfcScanStep.NFC_READY)
				currentState.nfcKey.onNext(passportNfcKey)
				navigator.navigate(
					MrzProcessed(mrzRecognitionResult = result)
				)
			} catch (e: ParseException) {
				// A date that does not parse leaves the step at MRZ and the key unchanged, so a
				// later MRZ result can still succeed.
				return
			}
		}
	}

	/**
	 * Every failure is logged first. A license error cancels the flow and leaves the step as it
	 * is.
	 */
	private fun processNfcError(e: Throwable) {
		LoggerProvider.getLogger().logException(e)
		if (e is NfcPassportException && e.type == PassportNfcLoadErrorType.LICENSE_ERROR) {
			navigator.navigate("NAVIGATE_CANCEL_LICENSE_INVALID")
		} else {
			// AUTHENTICATE_FAIL leads to AUTH_ERROR, where retry returns to MRZ; every other error
			// leads to ERROR, in which processNfcTag accepts a new tag.
			val currentNfcStep = if (e is NfcPassportException && e.type == PassportNfcLoadErrorType.AUTHENTICATE_FAIL) {
				INfcPassportView.NfcScanStep.AUTH_ERROR
			} else {
				INfcPassportView.NfcScanStep.ERROR
			}
			state?.step?.onNext(currentNfcStep)
		}
	}

	private fun processPassportNfcData(passportNfcData: PassportNfcData) {
		val dg2ImageData = passportNfcData.dg2Image
		// The callback is given the DG2 image even when it is null and whether or not saving is
		// allowed.
		passportPhotoSaveCallback?.onImageRetrieved(dg2ImageData)
		// When the photo is saved, the result carries its Uri; a failed save goes through
		// processNfcError and ends in the ERROR step without sending any data. Otherwise the
		// result carries a null Uri.
		if (dg2ImageData != null && savePhotoImageAllowed) {
			subscriptions.add(
				saveNfcPassportImageUseCase.saveNfcPassportImage(dg2ImageData).subscribe(
					{
						navigator.navigate(NfcScanned(mapResult(passportNfcData, it)))
					},
					{
						processNfcError(it)
					}
				)
			)
		} else {
			navigator.navigate(NfcScanned(mapResult(passportNfcData, null)))
		}
	}

	/**
	 * Each call adds one more check; the state value it pushes is what the view sees for NFC
	 * availability.
	 */
	private fun updateNfcState() {
		subscriptions.add(
			checkNfcStateUseCase.checkNfcState()
				.subscribeOn(backgroundTaskScheduler)
				.subscribe(
					{
						state?.nfcState?.onNext(it)
					}
				)
		)
	}

	/**
	 * Navigation payload sent once an MRZ result has produced a valid key.
	 */
	data class MrzProcessed(val mrzRecognitionResult: MRZRecognitionResult)

	/**
	 * Navigation payload carrying the mapped chip data and the optional photo Uri.
	 */
	data class NfcScanned(val nfcPassportData: NfcPassportScanningResult)
}
