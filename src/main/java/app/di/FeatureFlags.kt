package app.di

import java.util.Collections
import java.util.EnumSet

/**
 * The feature tiers that this build of the SDK ships, and the features that the graph has switched
 * on. AppModule asks for a feature's tier before it asks the licence, and switches a feature on
 * only when it builds the licensed implementation. Every tier is part of this library, so the tier
 * checks pass and the licence decides.
 */
object FeatureFlags {

    enum class Feature {
        Barcode,
        IdCard,
        MlModel,
        LicensePlate,
        TextLine,
        ContourMl,
    }

    private val enabledFeatures: MutableSet<Feature> =
        Collections.synchronizedSet(EnumSet.noneOf(Feature::class.java))

    /** MRZ, OCR, text orientation, text lines and multiple objects. */
    fun isTierOneEnabled(): Boolean = true

    /** Health insurance cards and payment forms. */
    fun isTierTwoEnabled(): Boolean = true

    /** ID cards, licence plates, disability certificates and cheques. */
    fun isTierThreeEnabled(): Boolean = true

    fun enableFeature(feature: Feature) {
        enabledFeatures.add(feature)
    }
}
