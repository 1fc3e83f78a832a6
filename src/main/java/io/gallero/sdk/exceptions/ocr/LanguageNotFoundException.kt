/*
 * Reports an OCR language that cannot be found as an IllegalArgumentException.
 */
package io.gallero.sdk.exceptions.ocr

class LanguageNotFoundException(msg: String) : IllegalArgumentException(msg)
