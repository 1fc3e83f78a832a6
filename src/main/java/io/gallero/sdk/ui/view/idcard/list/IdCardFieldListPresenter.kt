/*
 * Merges a stream of ID document scan results into a shared view state and works out the scanning
 * step shown to the user. In resume the presenter subscribes to the session's result and readiness
 * streams. Each non-empty result whose type fits the previous one is merged field by field,
 * keeping the most confident reading. The type, confidence, step and fields are then published in
 * that order. Submitting saves the permitted images, and on success the snapshot taken at the
 * click is mapped and sent to the navigator. pause clears all subscriptions, so pause and resume
 * must come in pairs.
 */
package io.gallero.sdk.ui.view.idcard.list

import idcard.IdScanResult2
import idcard.IdScanResult2.DocumentType
import idcard.IdScanResult2.DocumentType.DeIdBack
import idcard.IdScanResult2.DocumentType.DeIdFront
import idcard.IdScanResult2.DocumentType.DePassport
import idcard.IdScanResult2.DocumentType.Junk
import idcard.IdScanResult2.Field
import idcard.IdScanResult2.Field.FieldType
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.idcard.IdCardScanningSession
import io.gallero.sdk.ui.view.idcard.entity.IdCardImagesResult
import io.gallero.sdk.ui.view.idcard.entity.IdCardScanningResult
import io.gallero.sdk.ui.view.idcard.entity.IdCardTextFieldResult
import io.gallero.sdk.ui.view.idcard.interactor.SaveIdCardImagesUseCase
import io.gallero.sdk.ui.view.idcard.list.IIdCardFieldListView.ScanningStep.ALL_DONE
import io.gallero.sdk.ui.view.idcard.list.IIdCardFieldListView.ScanningStep.BACK_DONE
import io.gallero.sdk.ui.view.idcard.list.IIdCardFieldListView.ScanningStep.FRONT_DONE
import io.gallero.sdk.ui.view.idcard.list.IIdCardFieldListView.ScanningStep.INITIAL
import io.gallero.sdk.ui.view.idcard.list.IIdCardFieldListView.ScanningStep.NOT_READY
import io.gallero.sdk.ui.view.idcard.list.IIdCardFieldListView.ScanningStep.SCANNING_BACK
import io.gallero.sdk.ui.view.idcard.list.IIdCardFieldListView.ScanningStep.SCANNING_FRONT
import logging.Log2

class IdCardFieldListPresenter internal constructor(
    internal val navigator: Navigator,
    private val idCardScanningSession: IdCardScanningSession,
    private val saveIdCardImagesUseCase: SaveIdCardImagesUseCase
) : CrossViewStatePresenter<IIdCardFieldListView.State, IIdCardFieldListView>(),
    IIdCardFieldListView.Listener {

    /**
     * Holds the stream and save subscriptions. It is cleared, not disposed, in pause, so the next
     * resume can add new ones.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Navigation event carrying the mapped result. SaveCompletedConsumer sends it after the images
     * are saved.
     */
    data class IdCardScanFinished(
        val idCardScanningResult: IdCardScanningResult
    )

    /**
     * Both flags default to false, so the photo and signature fields reach the save use case only
     * after the setters enable them.
     */
    private var savePhotoImageAllowed: Boolean = false
    private var saveSignatureImageAllowed: Boolean = false
    /**
     * Only calculateCurrentStep reads this list. Removing DeIdFront or DeIdBack means that side is
     * never required.
     */
    private var acceptedDocumentTypes: List<DocumentType> = DocumentType.supportedTypes

    fun setAcceptedDocumentTypes(documentTypes: ArrayList<DocumentType>) {
        acceptedDocumentTypes = documentTypes
    }

    fun setSavePhotoImageAllowed(savePhotoImageAllowed: Boolean) {
        this.savePhotoImageAllowed = savePhotoImageAllowed
    }

    fun setSaveSignatureImageAllowed(saveSignatureImageAllowed: Boolean) {
        this.saveSignatureImageAllowed = saveSignatureImageAllowed
    }

    /**
     * Averages textConfidence over every field except the five types below. Example: Surname 0.8,
     * MRZ 1.0 and Photo 0.2 give (0.8 + 1.0) / 2 = 0.9, which fails the > 0.9 checks. If only
     * excluded fields are present, the average of an empty list is NaN, and every comparison with
     * 0.9 is then false.
     */
    private fun calculateConfidence(value: Map<FieldType, Field>): Double {
        return value.filterNot {
            it.key in listOf(
                FieldType.Height, FieldType.Pseudonym,
                FieldType.MaidenName, FieldType.Signature,
                FieldType.Photo
            )
        }.map {
            it.value.textConfidence
        }.average()
    }

    /**
     * Picks the step from which side's key field is present and from the confidence. Example for
     * an ID card with both sides accepted: MRZ without Surname gives BACK_DONE at 0.95 and
     * SCANNING_BACK at 0.8. Surname without MRZ at 0.95 gives FRONT_DONE. Both present at 0.95
     * give ALL_DONE.
     */
    private fun calculateCurrentStep(
        value: Map<FieldType, Field>,
        averageConfidence: Double
    ): IIdCardFieldListView.ScanningStep {
        // An empty field map and a missing state both give INITIAL.
        return if (value.isEmpty()) INITIAL
        else state?.let {
            // Reads the type of the current result, which the caller stores before calling this.
            when (it.previousScannedType.value) {
                DePassport -> {
                    if (averageConfidence > 0.9) {
                        ALL_DONE
                    } else {
                        SCANNING_FRONT
                    }
                }
                DeIdBack, DeIdFront -> {
                    // Surname marks the front side and MRZ marks the back. A side missing from
                    // acceptedDocumentTypes never counts as needed.
                    val needsFrontSide = !value.containsKey(FieldType.Surname)
                            && acceptedDocumentTypes.contains(DeIdFront)
                    val needsBackSide = !value.containsKey(FieldType.MRZ)
                            && acceptedDocumentTypes.contains(DeIdBack)
                    when {
                        !needsFrontSide && !needsBackSide && averageConfidence > 0.9 -> ALL_DONE
                        !needsBackSide && averageConfidence > 0.9 -> BACK_DONE
                        !needsBackSide -> SCANNING_BACK
                        !needsFrontSide && averageConfidence > 0.9 -> FRONT_DONE
                        else -> SCANNING_FRONT
                    }
                }
                // Junk gives INITIAL. Any type not named here falls to the else branch and throws.
                Junk -> INITIAL
                else -> throw NoWhenBranchMatchedException()
            }
        } ?: INITIAL
    }

    /**
     * Returns null when saving is not allowed or the field is absent, and that null is passed to
     * the save use case.
     */
    private fun getPhotoFieldIfAllowed(state: Map<FieldType, Field>) =
        if (savePhotoImageAllowed) state[FieldType.Photo] else null

    private fun getSignatureFieldIfAllowed(state: Map<FieldType, Field>) =
        if (saveSignatureImageAllowed) state[FieldType.Signature] else null

    /**
     * Accepts any type after Junk, the same type again, or a mix of ID card front and back.
     * Example: after DePassport, a DeIdFront result is rejected until clearClick resets the type
     * to Junk.
     */
    private fun isTypeProcessable(
        previousType: DocumentType,
        newItem: IdScanResult2
    ) =
            previousType == Junk
                    || previousType == newItem.documentType
                    || (listOf(DeIdBack, DeIdFront).contains(previousType)
                    && listOf(DeIdBack, DeIdFront).contains(newItem.documentType))

    /**
     * Internal so that SaveCompletedConsumer can call it. Text fields come from the field map and
     * image URIs from the save result. Passport and ID card use different field sets, and every
     * other type yields null.
     */
    internal fun mapResult(
        images: IdCardImagesResult,
        currentState: Map<FieldType, Field>,
        type: DocumentType
    ): IdCardScanningResult? {
        return when (type) {
            DePassport -> {
                IdCardScanningResult.GermanyPassportCard(
                    identifierField = currentState.toTextField(FieldType.ID),
                    surnameField = currentState.toTextField(FieldType.Surname),
                    givenNamesField = currentState.toTextField(FieldType.GivenNames),
                    birthDateField = currentState.toTextField(FieldType.BirthDate),
                    nationalityField = currentState.toTextField(FieldType.Nationality),
                    expiryDateField = currentState.toTextField(FieldType.ExpiryDate),
                    mrzField = currentState.toTextField(FieldType.MRZ),
                    photo = images.photoUri,
                    signature = images.signatureUri,
                    maidenNameField = currentState.toTextField(FieldType.MaidenName),
                    birthplaceField = currentState.toTextField(FieldType.Birthplace),
                    issueDateField = currentState.toTextField(FieldType.IssueDate),
                    issuingAuthorityField = currentState.toTextField(FieldType.IssuingAuthority),
                    passportType = currentState.toTextField(FieldType.PassportType),
                    countryCode = currentState.toTextField(FieldType.CountryCode),
                    gender = currentState.toTextField(FieldType.Gender)
                )
            }
            DeIdFront, DeIdBack -> {
                IdCardScanningResult.GermanyIdCard(
                    identifierField = currentState.toTextField(FieldType.ID),
                    surnameField = currentState.toTextField(FieldType.Surname),
                    givenNamesField = currentState.toTextField(FieldType.GivenNames),
                    birthDateField = currentState.toTextField(FieldType.BirthDate),
                    nationalityField = currentState.toTextField(FieldType.Nationality),
                    expiryDateField = currentState.toTextField(FieldType.ExpiryDate),
                    mrzField = currentState.toTextField(FieldType.MRZ),
                    photo = images.photoUri,
                    signature = images.signatureUri,
                    birthplaceField = currentState.toTextField(FieldType.Birthplace),
                    pinField = currentState.toTextField(FieldType.PIN),
                    eyeColorField = currentState.toTextField(FieldType.EyeColor),
                    heightField = currentState.toTextField(FieldType.Height),
                    issueDateField = currentState.toTextField(FieldType.IssueDate),
                    issuingAuthorityField = currentState.toTextField(FieldType.IssuingAuthority),
                    addressField = currentState.toTextField(FieldType.Address),
                    pseudonymField = currentState.toTextField(FieldType.Pseudonym)
                )
            }
            else -> null
        }
    }

    private fun processIdCardScanResult(scanResult: IdScanResult2) {
        val capturedState = state

        // Do not process results while details are shown.
        if (capturedState != null && !detailsOpened) {
            val previousType = capturedState.previousScannedType.value
            // Only process results whose document type is compatible with the previous one.
            if (isTypeProcessable(previousType, scanResult)) {
                // A fresh copy, so the map already published in idCardFields stays unchanged and
                // the merged one goes out as a separate value.
                val currentFieldValues = LinkedHashMap(
                    capturedState.idCardFields.value
                )
                scanResult.fields.forEach {
                    val previousField: Field? = currentFieldValues[it.type]
                    // Keeps the more confident reading, and a tie goes to the new one. Example: a
                    // stored Surname at 0.7 is replaced by a new 0.8 but kept against a new 0.6.
                    if (previousField == null || previousField.textConfidence <= it.textConfidence) {
                        currentFieldValues[it.type] = it
                    }
                }
                val averageConfidence = calculateConfidence(currentFieldValues)
                // Stored before the step is calculated so calculateCurrentStep sees the type of
                // this result.
                capturedState.previousScannedType.onNext(scanResult.documentType)
                capturedState.averageConfidence.onNext(averageConfidence)
                capturedState.scanningStep.onNext(calculateCurrentStep(
                    currentFieldValues,
                    averageConfidence
                ))
                // Fields are published last, so when idCardFields emits, the type, confidence and
                // step already hold the values for this result.
                capturedState.idCardFields.onNext(currentFieldValues)
            }
        }
    }

    /**
     * Only moves NOT_READY to INITIAL when the session reports it is ready. False values and all
     * other steps are ignored.
     */
    private fun processScanningState(scanReady: Boolean) {
        val capturedState = state
        if (capturedState != null
            && capturedState.scanningStep.value == NOT_READY && scanReady) {
            capturedState.scanningStep.onNext(INITIAL)
        }
    }

    /**
     * Null when the field is absent or has no text. Otherwise it keeps the text together with its
     * confidence.
     */
    private fun Map<FieldType, Field>.toTextField(fieldType: FieldType): IdCardTextFieldResult? {
        val field = this[fieldType]
        return field?.text?.let {
            IdCardTextFieldResult(it, field.textConfidence)
        }
    }

    // Listener implementation

    private var detailsOpened: Boolean = false

    /**
     * While this is set, processIdCardScanResult drops incoming results. detailsClosed lets
     * merging continue.
     */
    override fun detailsOpened() {
        this.detailsOpened = true
    }

    override fun detailsClosed() {
        this.detailsOpened = false
    }

    /**
     * Resets to the empty state. Setting the type back to Junk lets isTypeProcessable accept a
     * result of any type next.
     */
    override fun clearClick() {
        state?.let {
            it.averageConfidence.onNext(0.toDouble())
            it.scanningStep.onNext(INITIAL)
            it.previousScannedType.onNext(Junk)
            it.idCardFields.onNext(emptyMap())
        }
    }

    override fun submitButtonClick() {
        val capturedState = state
        if (capturedState != null) {
            // The field map and type are read at click time and handed to SaveCompletedConsumer.
            // Results merged while the save runs therefore do not change what is submitted.
            val currentState = capturedState.idCardFields.value
            val type = capturedState.previousScannedType.value
            val uiItemSaveCompleted = saveIdCardImagesUseCase.saveIdCardFields(
                getPhotoFieldIfAllowed(currentState),
                getSignatureFieldIfAllowed(currentState)
            )
            // The save belongs to subscriptions, so if pause runs before it completes, it is
            // disposed and no navigation happens.
            subscriptions.add(
                uiItemSaveCompleted.subscribe(
                    SaveCompletedConsumer(currentState, type, this),
                    FunctionConsumer(
                        SaveErrorLogger(
                            Log2.logger
                        )
                    )
                )
            )
        }
    }

    override fun pause() {
        super.pause()
        // clear disposes every subscription but, unlike dispose, leaves the container usable for
        // the next resume.
        subscriptions.clear()
    }

    override fun resume(view: IIdCardFieldListView) {
        super.resume(view)
        view.setListener(this)
        //make sure we always have view state object
        if (state == null) {
            //create default view state
            updateState(
                IIdCardFieldListView.State.DEFAULT
            )
        }

        // Each resume adds new subscriptions. Without the clear in pause, every result would be
        // processed once for each earlier resume.
        subscriptions.add(
            idCardScanningSession.observeIdCardScanningResults()
                .filter(NonEmptyResultFilter)
                .subscribe(
                    FunctionConsumer { processIdCardScanResult(it) },
                    FunctionConsumer(
                        ScanResultErrorLogger(
                            Log2.logger
                        )
                    )
                )
        )

        subscriptions.add(
            idCardScanningSession.observeScanReadyState()
                .subscribe(
                    FunctionConsumer { processScanningState(it) },
                    FunctionConsumer(
                        ScanReadyErrorLogger(
                            Log2.logger
                        )
                    )
                )
        )
    }
}
