package io.gallero.sdk.core.payformscanner.model

/**
 * Kinds of pay form fields. Stored by name in parcels.
 */
enum class TokenType
