package textextraction

/**
 * The extractor used without the OCR tier.
 */
class StubTextExtractor : TextExtractor
