package io.gallero.sdk.core.payformscanner.model

/**
 * A token the engine found on a detected pay form.
 */
class Token
