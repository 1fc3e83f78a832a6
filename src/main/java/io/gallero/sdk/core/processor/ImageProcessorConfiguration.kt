/*
 * Passes a models folder path to native code to initialize models.
 */
package io.gallero.sdk.core.processor

object ImageProcessorConfiguration {
    fun initModels(modelsFolderPath: String) {
        initModel(modelsFolderPath)
    }

    private external fun initModel(
        modelsFolderPath: String
    )
}
