package io.gallero.sdk.exceptions.imageprocessing

/**
 * Unchecked: no image processor settings were given before the image processor was requested.
 */
class ImageProcessorConfigurationMissingException(
    message: String = "Image processor settings are missing. Please, initialize the SDK first."
) : IllegalStateException(message)
