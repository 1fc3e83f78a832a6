/*
 * Maps each workflow step to a scanner object that turns camera preview frames or captured JPEG
 * images into step results. scannerForStep picks a built-in scanner for the five standard step
 * types. For any other step it creates a registered custom scanner class by reflection. All
 * built-in scanners share one lazily created set of SDK engines, above all one contour detector:
 * each call sets its aspect ratios and rect of interest, runs detect, then reads back the polygon
 * and score. In page mode every camera-frame path runs contour detection and then detectOffCenter,
 * which checks the polygon against the frame's finder rect; the helpers at the bottom convert
 * orientation-dependent rects and ratios.
 */
package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import app.barcode.BarcodeDetector
import app.camera.FrameHandler
import app.mrz.MrzRecognition
import app.util2.PolygonUtils
import lorsalin.DcRecognizer
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.exceptions.rtuui.workflow.WorkflowsConfigurationException
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.ImageProcessor
import scanner.payform.PayFormRecognizer

/** Workflow factory class providing the `WorkflowScanner` (depending on a [WorkflowStep] instance) for custom scanning functionality. */
@SuppressWarnings("TooManyFunctions")
class WorkflowScannersFactory(
    private val context: Context,
    private val acceptedAngleScore: Double?,
    private val acceptedSizeScore: Double?
) {

    /**
     * Created on first access, so no SDK engine is built until a scanner needs one; every engine
     * below is taken from this one facade.
     */
    private val galleroSDK: SdkFacade by lazy { SdkFacade(context) }
    /**
     * One detector instance is shared by all built-in scanners this factory makes. The two scores
     * are applied once, at creation, and only when given; a null leaves the detector's own
     * setting.
     */
    private val contourDetector: ContourDetector by lazy {
        galleroSDK.contourDetector.apply {
            acceptedSizeScore?.let { this.setAcceptedSizeScore(it) }
            acceptedAngleScore?.let { this.setAcceptedAngleScore(it) }
        }
    }
    private val mrzRecognizer: MrzRecognition by lazy { galleroSDK.mrzScanner }
    private val barcodeDetector: BarcodeDetector by lazy { galleroSDK.frameProcessor }
    /**
     * The facade's component must be non-null when this or payFormScanner is first used, since !!
     * throws otherwise.
     */
    private val dcScanner: DcRecognizer by lazy { galleroSDK.component!!.dcRecognizer() }
    private val imageProcessor: ImageProcessor by lazy { galleroSDK.imageProcessor }
    private val payFormScanner: PayFormRecognizer by lazy { galleroSDK.component!!.payFormRecognizer }

    /**
     * Custom step class to scanner class. Lookup uses the exact runtime class of the step, so a
     * subclass of a registered step type does not match.
     */
    private var scannersMap = HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>()

    @Suppress("ComplexMethod")
    @Throws(WorkflowsConfigurationException::class)
    fun scannerForStep(step: WorkflowStep): WorkflowScanner {
        // Built-in types are tested first with is, so a custom mapping registered for one of these
        // types, or for a subclass of them, is never consulted.
        return when (step) {
            //standard
            is ScanDocumentPageWorkflowStep -> buildDocumentScanner(step)
            is ScanMachineReadableZoneWorkflowStep -> buildMRZScanner(step)
            is ScanBarCodeWorkflowStep -> buildBarcodeScanner(step)
            is ScanDisabilityCertificateWorkflowStep -> buildDCScanner(step)
            is ScanPayFormWorkflowStep -> buildPayFormScanner(step)

            //custom
            else -> {
                // A step type with no registered class gives null here and falls through to the
                // exception.
                val clazz = scannersMap[step.javaClass]
                clazz?.let {
                    // Reflection needs a public constructor taking exactly (Context,
                    // WorkflowStep); getConstructor throws NoSuchMethodException when there is
                    // none, and newInstance propagates any exception thrown by the constructor.
                    val constructor = it.getConstructor(Context::class.java, WorkflowStep::class.java)
                    if (constructor != null) {
                        val instance = constructor.newInstance(context, step) as WorkflowScanner?
                        if (instance != null) return instance
                    }
                }

                //else throw up
                throw WorkflowsConfigurationException("WorkflowScanner is not specified for WorkflowStep.")
            }
        }
    }

    /**
     * Merges into the existing map; an entry for a step class already present replaces the earlier
     * scanner class. Only later scannerForStep calls see the change.
     */
    fun addScanners(customScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>) {
        scannersMap.putAll(customScanners)
    }

    private fun buildDocumentScanner(step: ScanDocumentPageWorkflowStep) =
        object : WorkflowScanner(context, step) {
            override fun scanOnCameraFrame(previewFrame: FrameHandler.PreviewFrame): WorkflowStepResult? {
                // Ratios are swapped for 90 and 270 frames; when the step has none, null skips the
                // call and the shared detector keeps whatever ratios an earlier call set.
                fixRequiredAspectRatios(previewFrame.frameOrientation, step.requiredAspectRatios)
                    ?.let { fixedAspectRatios ->
                        contourDetector.setRequiredAspectRatios(fixedAspectRatios)
                    }

                // Same pattern for the visible rect: rotated into frame orientation, and left as
                // it was on the detector when the frame has none.
                fixRectOfInterest(previewFrame.frameOrientation, previewFrame.visibleRect)?.let { fixedVisibleRect ->
                    contourDetector.setRectOfInterest(fixedVisibleRect)
                }

                // A null from detect is treated as nothing detected, so detectOffCenter always
                // gets a value.
                val detection = contourDetector.detect(previewFrame.frameData, previewFrame.width, previewFrame.height)
                    ?: DetectionResult.ERROR_NOTHING_DETECTED
                val offCenterDetection = detectOffCenter(step.requiredAspectRatios, previewFrame, detection)

                // polygonF and detectionScore are read after detect, so they belong to the same
                // detect call as offCenterDetection.
                return ContourDetectorWorkflowStepResult(
                    step = step,
                    polygon = contourDetector.polygonF,
                    detectionResult = offCenterDetection,
                    detectionScore = contourDetector.detectionScore
                )
            }

            override fun scanOnCapturedImage(
                image: ByteArray,
                imageOrientation: Int,
                finderRectF: RectF?
            ): WorkflowStepResult? {
                // No analysis runs on the captured image here; the result carries only the step.
                return ContourDetectorWorkflowStepResult(step = step)
            }
        }

    private fun buildMRZScanner(step: ScanMachineReadableZoneWorkflowStep) =
        object : WorkflowScanner(context, step) {
            override fun scanOnCameraFrame(previewFrame: FrameHandler.PreviewFrame): WorkflowStepResult? {
                // Page mode repeats the contour-detection path of the document scanner; otherwise
                // the frame goes to the MRZ recognizer.
                return if (step.wantsCapturedPage) { //page mode
                    fixRequiredAspectRatios(previewFrame.frameOrientation, step.requiredAspectRatios)
                        ?.let { fixedAspectRatios ->
                            contourDetector.setRequiredAspectRatios(fixedAspectRatios)
                        }

                    fixRectOfInterest(previewFrame.frameOrientation, previewFrame.visibleRect)
                        ?.let { fixedVisibleRect ->
                            contourDetector.setRectOfInterest(fixedVisibleRect)
                        }

                    val detection =
                        contourDetector.detect(previewFrame.frameData, previewFrame.width, previewFrame.height)
                            ?: DetectionResult.ERROR_NOTHING_DETECTED
                    val offCenterDetection = detectOffCenter(step.requiredAspectRatios, previewFrame, detection)
                    ContourDetectorWorkflowStepResult(
                        step = step,
                        polygon = contourDetector.polygonF,
                        detectionResult = offCenterDetection,
                        detectionScore = contourDetector.detectionScore
                    )
                } else {
                    // With a finder rect the recognizer is first limited to that area.
                    val mrzResultArea = previewFrame.finderRect?.let { finderRect ->
                        mrzRecognizer.recognizeNv21InArea(
                            nv21 = previewFrame.frameData,
                            width = previewFrame.width,
                            height = previewFrame.height,
                            orientation = previewFrame.frameOrientation,
                            finderRect = finderRect,
                            detectMRZ = true
                        )
                    }

                    // The full frame is tried when there is no finder rect or when the area call
                    // returned null; a non-null but unsuccessful area result is kept and not
                    // retried on the full frame.
                    val mrzResult = mrzResultArea ?: mrzRecognizer.recognizeNv21(
                        nv21 = previewFrame.frameData,
                        width = previewFrame.width,
                        height = previewFrame.height,
                        orientation = previewFrame.frameOrientation
                    )

                    // Only a successful recognition yields a result; null tells the caller this
                    // frame gave nothing.
                    return if (mrzResult?.recognitionSuccessful == true) {
                        MachineReadableZoneWorkflowStepResult(
                            step = step,
                            mrzResult = mrzResult
                        )
                    } else {
                        null
                    }
                }
            }

            override fun scanOnCapturedImage(
                image: ByteArray,
                imageOrientation: Int,
                finderRectF: RectF?
            ): WorkflowStepResult? {
                // Bounds-only decode: no pixels are allocated, but outWidth and outHeight receive
                // the JPEG's stored size, which the recognizer and calculateImageFinderRect need.
                val bmOptions = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeByteArray(image, 0, image.size, bmOptions)

                // finderRectF is in relative 0..1 units of the upright image, so it is converted
                // to pixels before the area call.
                val mrzResult = if (finderRectF == null) {
                    mrzRecognizer.recognizeJpeg(
                        image = image,
                        width = bmOptions.outWidth,
                        height = bmOptions.outHeight,
                        orientation = imageOrientation
                    )
                } else {
                    val finderRect = calculateImageFinderRect(imageOrientation, bmOptions, finderRectF)
                    mrzRecognizer.recognizeJpegInArea(
                        image = image,
                        width = bmOptions.outWidth,
                        height = bmOptions.outHeight,
                        orientation = imageOrientation,
                        finderRect = finderRect,
                        detectMRZ = true
                    )
                }

                // Unlike the frame path, the result is returned whether or not recognition
                // succeeded, and mrzResult may be null.
                return MachineReadableZoneWorkflowStepResult(
                    step = step,
                    mrzResult = mrzResult
                )
            }
        }

    private fun buildBarcodeScanner(step: ScanBarCodeWorkflowStep) =
        object : WorkflowScanner(context, step) {
            override fun scanOnCameraFrame(previewFrame: FrameHandler.PreviewFrame): WorkflowStepResult? {
                return if (step.wantsCapturedPage) {
                    fixRequiredAspectRatios(previewFrame.frameOrientation, step.requiredAspectRatios)
                        ?.let { fixedAspectRatios ->
                            contourDetector.setRequiredAspectRatios(fixedAspectRatios)
                        }

                    fixRectOfInterest(previewFrame.frameOrientation, previewFrame.visibleRect)
                        ?.let { fixedVisibleRect ->
                            contourDetector.setRectOfInterest(fixedVisibleRect)
                        }

                    val detection =
                        contourDetector.detect(previewFrame.frameData, previewFrame.width, previewFrame.height)
                            ?: DetectionResult.ERROR_NOTHING_DETECTED
                    val offCenterDetection = detectOffCenter(step.requiredAspectRatios, previewFrame, detection)
                    ContourDetectorWorkflowStepResult(
                        step = step,
                        polygon = contourDetector.polygonF,
                        detectionResult = offCenterDetection,
                        detectionScore = contourDetector.detectionScore
                    )
                } else {
                    // The barcode detector is shared, so this step's accepted formats are set
                    // again before every frame.
                    barcodeDetector.updateConfig {
                        setBarcodeFormats(step.acceptedCodeTypes)
                    }

                    val barCodeResultInArea = previewFrame.finderRect?.let { finderRect ->
                        barcodeDetector.detectInNv21Area(
                            nv21 = previewFrame.frameData,
                            width = previewFrame.width,
                            height = previewFrame.height,
                            frameOrientation = previewFrame.frameOrientation,
                            finderRect = finderRect
                        )
                    }

                    // As in the MRZ path, the full frame is scanned only when the area call gave
                    // null or there is no finder rect.
                    val barcodeResult = barCodeResultInArea ?: barcodeDetector.detectInNv21(
                        nv21 = previewFrame.frameData,
                        width = previewFrame.width,
                        height = previewFrame.height,
                        frameOrientation = previewFrame.frameOrientation
                    )
                    // A null detector result means no step result for this frame.
                    barcodeResult?.let { BarCodeWorkflowStepResult(step, barcodeResults = barcodeResult) }
                }
            }

            override fun scanOnCapturedImage(
                image: ByteArray,
                imageOrientation: Int,
                finderRectF: RectF?
            ): WorkflowStepResult? {
                // The bounds give the image size that the finder rect is scaled to.
                val bmOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(image, 0, image.size, bmOptions)
                barcodeDetector.updateConfig {
                    setBarcodeFormats(step.acceptedCodeTypes)
                }

                // The captured image is a compressed photo, not an NV21 frame, so the detector
                // gets it as a bitmap.
                val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
                // Without a finder the whole photo is scanned and the detector is given its
                // orientation.
                val barcodeResult = if (finderRectF == null)
                    barcodeDetector.detectInBitmap(bitmap, imageOrientation)
                else {
                    // For 90 and 270 the bounds are swapped here, matching the rotated bitmap: a
                    // 4000x3000 photo at 90 becomes a 3000x4000 upright bitmap, the same size the
                    // finder rect is scaled to.
                    val finderRect = calculateImageFinderRect(imageOrientation, bmOptions, finderRectF)
                    // The finder rect is in upright image coordinates, so the photo is turned
                    // upright before the finder area is cut out.
                    val upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
                        Matrix().apply { setRotate(imageOrientation.toFloat()) }, true)
                    // The crop already has the rotation applied, hence orientation 0.
                    barcodeDetector.detectInBitmap(
                        Bitmap.createBitmap(upright, finderRect.left, finderRect.top, finderRect.width(), finderRect.height()),
                        frameOrientation = 0
                    )
                }
                // The result is returned even when barcodeResult is null.
                return BarCodeWorkflowStepResult(step, barcodeResults = barcodeResult)
            }
        }

    /**
     * Takes the base WorkflowStep type; only wantsCapturedPage and requiredAspectRatios are read
     * from it.
     */
    private fun buildDCScanner(step: WorkflowStep) =
        object : WorkflowScanner(context, step) {
            override fun scanOnCameraFrame(previewFrame: FrameHandler.PreviewFrame): WorkflowStepResult? {
                return if (step.wantsCapturedPage) {
                    fixRequiredAspectRatios(previewFrame.frameOrientation, step.requiredAspectRatios)
                        ?.let { fixedAspectRatios ->
                            contourDetector.setRequiredAspectRatios(fixedAspectRatios)
                        }

                    fixRectOfInterest(previewFrame.frameOrientation, previewFrame.visibleRect)
                        ?.let { fixedVisibleRect ->
                            contourDetector.setRectOfInterest(fixedVisibleRect)
                        }

                    val detection =
                        contourDetector.detect(previewFrame.frameData, previewFrame.width, previewFrame.height)
                            ?: DetectionResult.ERROR_NOTHING_DETECTED
                    val offCenterDetection = detectOffCenter(step.requiredAspectRatios, previewFrame, detection)
                    ContourDetectorWorkflowStepResult(
                        step = step,
                        polygon = contourDetector.polygonF,
                        detectionResult = offCenterDetection,
                        detectionScore = contourDetector.detectionScore
                    )
                } else {
                    // Non-page mode ignores any finder rect and recognizes on the whole frame; as
                    // with MRZ, only a successful recognition yields a result.
                    val result = dcScanner.recognizeNv21(
                        nv21 = previewFrame.frameData,
                        width = previewFrame.width,
                        height = previewFrame.height,
                        orientation = previewFrame.frameOrientation
                    )
                    if (result?.recognitionSuccessful == true) {
                        DisabilityCertificateWorkflowStepResult(
                            step = step,
                            disabilityCertificateResult = result
                        )
                    } else {
                        null
                    }
                }
            }

            override fun scanOnCapturedImage(
                image: ByteArray,
                imageOrientation: Int,
                finderRectF: RectF?
            ): WorkflowStepResult? {
                // The crop polygon comes from the finder rect when there is one, otherwise from
                // contour detection on the whole JPEG.
                val polygon = finderRectF?.let {
                    val rect = RectF(it)
                    val matrix = Matrix()
                    // Rotation is about the rect's own centre, so for 90 or 270 the rect keeps its
                    // centre and swaps width and height: (0.1, 0.3, 0.9, 0.7) becomes (0.3, 0.1,
                    // 0.7, 0.9).
                    matrix.setRotate(imageOrientation.toFloat(), rect.centerX(), rect.centerY())
                    matrix.mapRect(rect)
                    // Corners are listed top-left, top-right, bottom-right, bottom-left for the
                    // crop operation.
                    listOf(
                        PointF(rect.left, rect.top),
                        PointF(rect.right, rect.top),
                        PointF(rect.right, rect.bottom),
                        PointF(rect.left, rect.bottom)
                    )
                } ?: fixRequiredAspectRatios(imageOrientation, step.requiredAspectRatios)
                    ?.let { fixedAspectRatios ->
                        contourDetector.setRequiredAspectRatios(fixedAspectRatios)
                    }.let {
                        // The last let is a plain call on a nullable receiver, so detection runs
                        // whether or not ratios were set; no detected polygon gives an empty list.
                        contourDetector.detect(image)
                        contourDetector.polygonF ?: emptyList()
                    }

                val originalBitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
                // The whole decoded photo is cropped to the polygon chosen above before
                // recognition.
                val croppedBitmap = imageProcessor.processBitmap(
                    bitmap = originalBitmap,
                    imageOperations = listOf(CropOperation(polygon)),
                    outputPrefs = false
                )
                val dcInfo = croppedBitmap?.let {
                    dcScanner.recognizeBitmap(it, imageOrientation)
                }

                // Recycling comes only after recognizeBitmap has used the cropped bitmap; moving
                // it earlier would hand the recognizer a recycled bitmap.
                croppedBitmap?.recycle()

                // Returned even when cropping or recognition gave null.
                return DisabilityCertificateWorkflowStepResult(
                    step = step,
                    disabilityCertificateResult = dcInfo
                )
            }
        }

    private fun buildPayFormScanner(step: WorkflowStep) =
        object : WorkflowScanner(context, step) {
            override fun scanOnCameraFrame(previewFrame: FrameHandler.PreviewFrame): WorkflowStepResult? {
                return if (step.wantsCapturedPage) {
                    fixRequiredAspectRatios(previewFrame.frameOrientation, step.requiredAspectRatios)
                        ?.let { fixedAspectRatios ->
                            contourDetector.setRequiredAspectRatios(fixedAspectRatios)
                        }

                    fixRectOfInterest(previewFrame.frameOrientation, previewFrame.visibleRect)
                        ?.let { fixedVisibleRect ->
                            contourDetector.setRectOfInterest(fixedVisibleRect)
                        }

                    val detection =
                        contourDetector.detect(previewFrame.frameData, previewFrame.width, previewFrame.height)
                            ?: DetectionResult.ERROR_NOTHING_DETECTED
                    val offCenterDetection = detectOffCenter(step.requiredAspectRatios, previewFrame, detection)
                    ContourDetectorWorkflowStepResult(
                        step = step,
                        polygon = contourDetector.polygonF,
                        detectionResult = offCenterDetection,
                        detectionScore = contourDetector.detectionScore
                    )
                } else {
                    // Detection runs first; recognition on the same frame is attempted only when
                    // detection found a valid form.
                    val detectFormResult = payFormScanner.detectForm(
                        nv21 = previewFrame.frameData,
                        previewWidth = previewFrame.width,
                        previewHeight = previewFrame.height,
                        orientation = previewFrame.frameOrientation
                    )
                    val result =
                        if (detectFormResult?.form?.isValid == true) {
                            payFormScanner.recognizeForm(
                                nv21 = previewFrame.frameData,
                                width = previewFrame.width,
                                height = previewFrame.height,
                                orientation = previewFrame.frameOrientation
                            )
                        } else {
                            null
                        }
                    // a detected polygon is returned even without recognized fields
                    val polygon = detectFormResult?.form?.polygon
                    // Null only when there are neither fields nor a polygon, for example when
                    // detectForm found no form at all.
                    if (result?.payformFields.isNullOrEmpty() && polygon.isNullOrEmpty()) {
                        null
                    } else {
                        PayFormWorkflowStepResult(
                            step = step,
                            payformResult = result,
                            polygon = polygon
                        )
                    }
                }
            }

            override fun scanOnCapturedImage(
                image: ByteArray,
                imageOrientation: Int,
                finderRectF: RectF?
            ): WorkflowStepResult? {
                // Bounds-only decode for the JPEG size; recognition then runs on the whole image
                // with no finder area.
                val bmpOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(image, 0, image.size, bmpOptions)

                val result = payFormScanner.recognizeFormJpeg(
                    jpeg = image,
                    width = bmpOptions.outWidth,
                    height = bmpOptions.outHeight,
                    orientation = imageOrientation
                )

                return PayFormWorkflowStepResult(
                    step = step,
                    payformResult = result
                )
            }
        }

    /**
     * Converts a relative finder rect into pixels of the upright image.
     */
    private fun calculateImageFinderRect(
        imageOrientation: Int,
        bmpOptions: BitmapFactory.Options,
        finderRectF: RectF
    ): Rect {
        val width: Int
        val height: Int

        // For 90 and 270 the upright image is the stored one turned a quarter, so its width and
        // height swap.
        if (imageOrientation % 180 == 0) {
            width = bmpOptions.outWidth
            height = bmpOptions.outHeight
        } else {
            width = bmpOptions.outHeight
            height = bmpOptions.outWidth
        }
        // With 4000x3000 bounds and orientation 90, width is 3000 and height 4000; a finder of
        // (0.1, 0.2, 0.9, 0.6) gives Rect(300, 800, 2700, 2400). Fractions are truncated by toInt.
        return Rect(
            (finderRectF.left * width).toInt(),
            (finderRectF.top * height).toInt(),
            (finderRectF.right * width).toInt(),
            (finderRectF.bottom * height).toInt()
        )
    }

    /**
     * True when any polygon edge lies more than finderInnerThresholdPx inside the finder rect.
     * Example: finder left 100, polygon left 160, threshold 50 gives 60 > 50, so true. No finder
     * rect gives false.
     */
    private fun checkInnerThreshold(previewFrame: FrameHandler.PreviewFrame, polygonRect: Rect): Boolean {
        val finderRect = previewFrame.finderRect ?: return false
        return polygonRect.left - finderRect.left > previewFrame.finderInnerThresholdPx ||
            polygonRect.top - finderRect.top > previewFrame.finderInnerThresholdPx ||
            finderRect.bottom - polygonRect.bottom > previewFrame.finderInnerThresholdPx ||
            finderRect.right - polygonRect.right > previewFrame.finderInnerThresholdPx
    }

    /**
     * True when any polygon edge extends more than finderOuterThresholdPx outside the finder.
     * Example: finder top 200, polygon top 170, threshold 20 gives 30 > 20, so true. No finder
     * rect gives false.
     */
    private fun checkOuterThreshold(previewFrame: FrameHandler.PreviewFrame, polygonRect: Rect): Boolean {
        val finderRect = previewFrame.finderRect ?: return false
        return finderRect.left - polygonRect.left > previewFrame.finderOuterThresholdPx ||
            finderRect.top - polygonRect.top > previewFrame.finderOuterThresholdPx ||
            polygonRect.bottom - finderRect.bottom > previewFrame.finderOuterThresholdPx ||
            polygonRect.right - finderRect.right > previewFrame.finderOuterThresholdPx
    }

    /**
     * Refines a detection result using the shared detector's last polygon and the frame's finder
     * rect; results other than the four OK variants, and frames without a non-empty finder, pass
     * through unchanged.
     */
    private fun detectOffCenter(
        requiredAspectRatios: List<PageAspectRatio>?,
        previewFrame: FrameHandler.PreviewFrame,
        detectionResult: DetectionResult
    ): DetectionResult {
        var mDetectionResult: DetectionResult = detectionResult
        // The polygon is read from the detector, so this must run after detect on the same frame.
        val polygon: List<PointF> = contourDetector.polygonF ?: emptyList()
        val finderRect = previewFrame.finderRect

        if (finderRect != null && !finderRect.isEmpty) {
            if (mDetectionResult == DetectionResult.OK ||
                mDetectionResult == DetectionResult.OK_BUT_BAD_ASPECT_RATIO ||
                mDetectionResult == DetectionResult.OK_BUT_TOO_SMALL ||
                mDetectionResult == DetectionResult.OK_BUT_BAD_ANGLES
            ) {
                /**
                 * Check whether the document is off-center.
                 */
                val rotatedPolygon = PolygonUtils.rotatePolygon(polygon, previewFrame.frameOrientation.toFloat())
                // Frame size in upright orientation: a 1920x1080 frame at 90 gives a rect with
                // right 1080 and bottom 1920.
                val frameRect = Rect()
                if (previewFrame.frameOrientation % 180 == 0) {
                    frameRect.right = previewFrame.width
                    frameRect.bottom = previewFrame.height
                } else {
                    frameRect.right = previewFrame.height
                    frameRect.bottom = previewFrame.width
                }
                // Points 0 and 2 are taken as opposite corners, and their relative coordinates are
                // scaled to pixels of frameRect; point 0 at (0.1, 0.2) in a 1080x1920 rect gives
                // left 108, top 384.
                val polygonRect = Rect(
                    (rotatedPolygon[0].x * frameRect.right).toInt(),
                    (rotatedPolygon[0].y * frameRect.bottom).toInt(),
                    (rotatedPolygon[2].x * frameRect.right).toInt(),
                    (rotatedPolygon[2].y * frameRect.bottom).toInt()
                )

                // The outer check comes first and wins: a polygon reaching outside the finder
                // becomes OK_OFF_CENTER even if it was OK_BUT_BAD_ANGLES.
                if (checkOuterThreshold(previewFrame, polygonRect)) {
                    mDetectionResult = DetectionResult.OK_OFF_CENTER
                } else {
                    // The too-small check applies only when the step requires at least one aspect
                    // ratio.
                    requiredAspectRatios?.takeIf { it.isNotEmpty() }?.run {
                        if (checkInnerThreshold(previewFrame, polygonRect)) {
                            mDetectionResult = DetectionResult.OK_BUT_TOO_SMALL
                        }
                    }
                }
            }
        }

        return mDetectionResult
    }

    /**
     * Rotates a relative rect by the frame orientation about the centre of the unit square. For
     * 90, (0.1, 0.2, 0.5, 0.4) maps to (0.6, 0.1, 0.8, 0.5). A null rect gives null.
     */
    private fun fixRectOfInterest(frameOrientation: Int, visibleRect: RectF?): RectF? {
        return visibleRect?.let {
            // A new RectF, so mapRect leaves the caller's rect unchanged.
            val r = RectF(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom)
            val matrix = Matrix().apply {
                setRotate(frameOrientation.toFloat(), 0.5f, 0.5f)
            }
            matrix.mapRect(r)
            // Returns from fixRectOfInterest itself, with the same value the let would yield.
            return r
        }
    }

    private fun fixRequiredAspectRatios(
        frameOrientation: Int,
        requiredPageAspectRatios: List<PageAspectRatio>?
    ): List<PageAspectRatio>? {
        // Null or empty input gives null, which callers use to skip setting ratios on the
        // detector.
        if (requiredPageAspectRatios.isNullOrEmpty()) return null

        //fix them if necessary
        val raOut = ArrayList<PageAspectRatio>()
        for (ar in requiredPageAspectRatios) {
            // For 90 and 270 each ratio's width and height are swapped, so (3, 4) becomes (4, 3);
            // for 0 and 180 unchanged copies are made. List order is kept.
            if (frameOrientation % 180 == 0) {
                raOut.add(PageAspectRatio(ar.width, ar.height))
            } else {
                raOut.add(PageAspectRatio(ar.height, ar.width))
            }
        }

        return raOut
    }
}
