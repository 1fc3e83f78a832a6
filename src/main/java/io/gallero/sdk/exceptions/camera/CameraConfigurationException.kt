package io.gallero.sdk.exceptions.camera

/**
 * Extends IllegalArgumentException: a camera setting was given a value out of its range.
 */
class CameraConfigurationException(message: String) : IllegalArgumentException(message)
