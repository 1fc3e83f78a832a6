package io.gallero.barcodescanner.model

/**
 * DEMedicalPlan documents read from a barcode.
 */
object DEMedicalPlan {
    /**
     * Filled by Gson from the engine's JSON (documentFormat "DEMedicalPlan").
     */
    class DEMedicalPlanDocument : BarCodeFormattedResult("DEMedicalPlan")
}
