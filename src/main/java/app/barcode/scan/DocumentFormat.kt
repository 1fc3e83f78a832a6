/*
 * Lists the document types that scanned codes can contain, each with a display label.
 */
package app.barcode.scan

public enum class DocumentFormat {
  /**
   * Aamva Drivers License format
   */
  AAMVA, BOARDING_PASS, DE_MEDICAL_PLAN, DISABILITY_CERTIFICATE, ID_CARD_PDF_417, SEPA, SWISS_QR, VCARD;

  /**
   * Maps each constant to a fixed label, usually in camel case, for example SWISS_QR to "SwissQR".
   * The final throw is reached only by a constant that has no branch here.
   */
  public fun getLabel(): String {
    if (this == AAMVA)
      return "AAMVA"

    if (this == BOARDING_PASS)
      return "BoardingPass"

    if (this == DE_MEDICAL_PLAN)
      return "DEMedicalPlan"

    if (this == DISABILITY_CERTIFICATE)
      return "DisabilityCertificate"

    if (this == ID_CARD_PDF_417)
      return "IDCardPDF417"

    if (this == SEPA)
      return "SEPA"

    if (this == SWISS_QR)
      return "SwissQR"

    if (this == VCARD)
      return "VCard"

    throw NoWhenBranchMatchedException()
  }
}
