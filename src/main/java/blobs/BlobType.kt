/*
 * Lists every blob bundled with the app, with its asset name and whether it is a folder of files
 * or a single file. BlobLister uses filename as the asset path and isFolder to decide whether to
 * list a directory. The isOcrBlob flag marks individual entries.
 */
package blobs

/**
 * isFolder and isOcrBlob both default to false. For example, MRZ_CASCADE is a single file, while
 * DC_FORM_MODELS is a folder.
 */
enum class BlobType (val filename: String, val isFolder: Boolean = false, val isOcrBlob: Boolean = false) {
    OCR_BLOBS("tessdata", true, isOcrBlob = false),

    PDF_FONT("pdf.ttf", isOcrBlob = true),

    /**
     * Banks data file
     */
    BANKS_DATA("banks.csv", isFolder = false),

    MRZ_TRAINEDDATA("ocrb.traineddata", isOcrBlob = true),
    MRZ_CASCADE("mrz.xml", isFolder = false),
    BLUR_ESTIMATOR_MODEL("blur_estimator_model.tflite"),
    FILTER_PREDICTION_MODEL("FilterPrediction.tflite"),
    CHEQUE_DIGIT_RECOGNITION_MODEL("ChequeDigitRecognizerModel.tflite"),
    DC_FORM_MODELS("dc_forms_models", true),

    IMAGE_PROCESSOR_MODELS("image_processor_models", true),
    DOC_DETECTOR_MODEL("DocumentDetectorModel.tflite"),
    IDCARD_SCANNER_MODELS("idcard_scanner_models", true),
    GENERIC_TEXT_RECOGNIZER_MODELS("generic_text_recognizer_models", true),
    BARCODE_DETECTION_MODEL("barcode_detector.tflite"),
    BARCODE_BINARIZATION_MODEL("barcode_binarization.tflite"),
    ;
}
