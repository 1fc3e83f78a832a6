/*
 * Wraps a native image-processing instance whose pointer is created once at construction and
 * passed to every call. Each process method forwards a bitmap, an NV21 buffer or JPEG bytes,
 * together with an operations string and a CPU flag, and returns a bitmap or null. Disposal goes
 * through a resource holder that owns a handle able to run the native destructor on that pointer.
 */
package io.gallero.sdk.core.processor

import android.graphics.Bitmap
import disposable.Disposable
import disposable.ResourceHolder

class ImageProcessor(): Disposable {

    private val nativePtr = ctor()

    private val resources = ResourceHolder(this, NativeHandle(this, nativePtr))

    /**
     * A zero pointer means native creation failed, so construction stops with an exception.
     */
    init {
        if (nativePtr == 0L) {
            throw IllegalStateException("Failed to create native resources.")
        }
    }

    fun processBitmap(
        image: Bitmap,
        operations: String,
        forceCpu: Boolean
    ): Bitmap? = processImage(nativePtr, image, operations, forceCpu)

    fun processNv212(
        nv21: ByteArray,
        width: Int,
        height: Int,
        operations: String,
        forceCpu: Boolean
    ): Bitmap? = processNv21(nativePtr, nv21, width, height, operations, forceCpu)

    fun processJpeg2(
        jpeg: ByteArray,
        operations: String,
        forceCpu: Boolean
    ): Bitmap? = processJpeg(nativePtr, jpeg, operations, forceCpu)

    private external fun ctor(): Long

    private external fun processImage(
        instance: Long,
        image: Bitmap,
        operations: String,
        forceCpu: Boolean
    ): Bitmap?

    private external fun processNv21(
        instance: Long,
        nv21: ByteArray,
        width: Int,
        height: Int,
        operations: String,
        forceCpu: Boolean
    ): Bitmap?

    private external fun processJpeg(
        instance: Long,
        jpeg: ByteArray,
        operations: String,
        forceCpu: Boolean
    ): Bitmap?

    private external fun dtor(instance: Long)

    val isDisposed: Boolean
        get() = resources.isDisposed

    override fun dispose() {
        resources.dispose()
    }

    // Releases the native instance behind the given pointer when disposed.
    internal class NativeHandle(
        private val processor: ImageProcessor,
        private val ptr: Long
    ) : Disposable {
        /**
         * Runs the native destructor on the pointer captured when the processor was built.
         */
        override fun dispose() {
            processor.dtor(ptr)
        }
    }
}
