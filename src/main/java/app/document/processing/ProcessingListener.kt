/*
 * Callback invoked with an object once its processing has finished.
 */
package app.document.processing

interface ProcessingListener<T> {
    fun onProcessed(objectToProcess: T)
}
