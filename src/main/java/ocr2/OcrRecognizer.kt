package ocr2

/**
 * Recognises the orientation of text in page images; LicensedOcrRecognizer stands for it without
 * a licence.
 */
interface OcrRecognizer
