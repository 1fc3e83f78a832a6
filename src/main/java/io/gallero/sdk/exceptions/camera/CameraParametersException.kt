package io.gallero.sdk.exceptions.camera

/**
 * Checked: the camera parameters could not be read or are invalid.
 */
class CameraParametersException(message: String) : Exception(message)
