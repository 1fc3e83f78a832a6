/*
 * Turns one raw scan result into a typed item. The numeric decoded type becomes a BarcodeType, and
 * the JSON string, when non-empty, is parsed with Gson into the BarCodeFormattedResult subclass
 * that its documentFormat field names. Both type and formattedResult are computed once in init and
 * stay fixed afterwards.
 */
package io.gallero.barcodescanner.model

import android.graphics.Bitmap

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.gallero.barcodescanner.model.DEMedicalPlan.DEMedicalPlanDocument
import io.gallero.barcodescanner.model.DisabilityCertificate.DisabilityCertificateDocument
import io.gallero.barcodescanner.model.IDCardPDF417.IDCardPDF417Document
import io.gallero.barcodescanner.model.SEPA.SEPADocument
import io.gallero.barcodescanner.model.VCard.VCardDocument
import io.gallero.barcodescanner.model.aamva.AAMVADocument
import io.gallero.barcodescanner.model.boardingPass.BoardingPassDocument
import io.gallero.barcodescanner.model.swissqr.SwissQRDocument

/**
 * Single result of Barcode scanning
 */
class BarcodeItem (
    val rawString: String,
    jsonString: String,
    val rawBytes: ByteArray,
    decodedType: Int,
    val image: Bitmap?
) {
    /**
     * Null unless the JSON names one of the document formats handled in parseFormattedResult.
     */
    val formattedResult: BarCodeFormattedResult?
    val type: BarcodeType

    init {
        type = typeFromCode(decodedType)
        formattedResult = parseFormattedResult(jsonString)
    }

    /**
     * Returns null for an empty string, for JSON without a documentFormat key, and for any format
     * name not matched below.
     */
    private fun parseFormattedResult(jsonString: String): BarCodeFormattedResult? {
        if (jsonString.isEmpty())
            return null

        val gson = Gson()
        // The JSON is read twice: first as a generic tree only to find the format, then again
        // directly into the chosen subclass.
        val jsonObject = gson.fromJson(jsonString, JsonObject::class.java)
        val documentFormatElement = jsonObject.get("documentFormat") ?: return null

        val documentFormat = documentFormatElement.asString

        val theClass: Class<out BarCodeFormattedResult> = when (documentFormat) {
            "DEMedicalPlan" -> DEMedicalPlanDocument::class.java
            "IDCardPDF417" -> IDCardPDF417Document::class.java
            "AAMVA" -> AAMVADocument::class.java
            "DisabilityCertificate" -> DisabilityCertificateDocument::class.java
            "VCard" -> VCardDocument::class.java
            "BoardingPass" -> BoardingPassDocument::class.java
            "SEPA" -> SEPADocument::class.java
            "SwissQR" -> SwissQRDocument::class.java
            else -> return null
        }

        return gson.fromJson(jsonString, theClass)
    }

    /**
     * Mirrors the toNativeCode table in BarcodeScanner, so codes round-trip both ways. Codes 9,
     * 16, 17 and any other unmatched value, such as 18, map to UNKNOWN.
     */
    private fun typeFromCode(value: Int) = when (value) {
        0 -> BarcodeType.AZTEC
        1 -> BarcodeType.CODABAR
        2 -> BarcodeType.CODE_39
        3 -> BarcodeType.CODE_93
        4 -> BarcodeType.CODE_128
        5 -> BarcodeType.DATA_MATRIX
        6 -> BarcodeType.EAN_8
        7 -> BarcodeType.EAN_13
        8 -> BarcodeType.ITF
        10 -> BarcodeType.PDF_417
        11 -> BarcodeType.QR_CODE
        12 -> BarcodeType.RSS_14
        13 -> BarcodeType.RSS_EXPANDED
        14 -> BarcodeType.UPC_A
        15 -> BarcodeType.UPC_E
        else -> BarcodeType.UNKNOWN
    }
}
