package io.gallero.sdk.process

import android.graphics.Bitmap
import blobs.BlobManager

/**
 * [BlurEstimator] over the native estimator, built with the blur estimator model blob. Throws the
 * BlobManager's exception when that blob is not on disk.
 */
class DefaultBlurEstimator(blobManager: BlobManager) : BlurEstimator {

    private val estimator = NativeBlurEstimator(blobManager.blurEstimatorModelFile.path)

    override fun estimate(nv21: ByteArray, width: Int, height: Int, orientation: Int): Float =
        estimator.estimate(nv21, width, height, orientation)

    override fun estimateInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): Float =
        estimator.estimateInJPEG(jpeg, width, height, orientation)

    override fun estimateInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Float =
        estimator.estimateInBGR(bgr, width, height, orientation)

    override fun estimateInBitmap(bitmap: Bitmap, orientation: Int): Float =
        estimator.estimateInBitmap(bitmap, orientation)
}
