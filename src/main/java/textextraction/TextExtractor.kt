package textextraction

/**
 * Extracts the text of pages. The SDK component builds it, but no call reaches it yet.
 */
interface TextExtractor
