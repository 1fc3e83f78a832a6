package io.gallero.barcodescanner

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.barcodescanner.model.BarcodeScannerConfig
import io.gallero.barcodescanner.model.BarcodeScannerResult
import io.gallero.barcodescanner.model.BarcodeType

/**
 * Barcode scanner engine
 *
 * @param scannerConfig is a configuration used to filter {@link BarcodeType}s.
 */
class BarcodeScanner(scannerConfig: BarcodeScannerConfig) {
    /**
     * Created once in init and never reassigned; every native call below passes this same handle.
     */
    private val nativeHandle: Long
    private var config: BarcodeScannerConfig

    init {
        // Only the formats and the sensitivity flag reach the native side through ctor. The other
        // config fields are sent by applyConfigToNative, here and whenever setConfig runs.
        nativeHandle = ctor(
            barcodeTypes = scannerConfig.barcodeFormats.toNativeCodes(),
            enableHighSensitivityMode = scannerConfig.highSensitivityEnabled
        )
        config = scannerConfig
        applyConfigToNative()
    }

    /**
     * The when is exhaustive, so a new BarcodeType constant will not compile until it gets a code.
     * These codes must stay in step with typeFromCode in BarcodeItem, which turns them back into
     * types.
     */
    private fun BarcodeType.toNativeCode(): Int = when (this) {
        BarcodeType.AZTEC -> 0
        BarcodeType.CODABAR -> 1
        BarcodeType.CODE_39 -> 2
        BarcodeType.CODE_93 -> 3
        BarcodeType.CODE_128 -> 4
        BarcodeType.DATA_MATRIX -> 5
        BarcodeType.EAN_8 -> 6
        BarcodeType.EAN_13 -> 7
        BarcodeType.ITF -> 8
        BarcodeType.PDF_417 -> 10
        BarcodeType.QR_CODE -> 11
        BarcodeType.RSS_14 -> 12
        BarcodeType.RSS_EXPANDED -> 13
        BarcodeType.UPC_A -> 14
        BarcodeType.UPC_E -> 15
        BarcodeType.UNKNOWN -> 18
    }

    /**
     * Keeps list order and duplicates. An empty list gives an empty array.
     */
    private fun List<BarcodeType>.toNativeCodes(): IntArray = IntArray(size) { i ->
        this[i].toNativeCode()
    }

    /**
     * Search for a barcode in the image.
     *
     * @param nv21 is NV21 (YUV) image bytecode.
     * @param width is width of the input image.
     * @param height is height of the input image.
     * @param orientation is the orientation in degrees applied to the input image.
     *
     * @see BarcodeScannerResult
     */
    @Synchronized
    fun detectAndDecode(nv21: ByteArray, width: Int, height: Int, orientation: Int): BarcodeScannerResult
    {
        // NV21 needs width*height*3/2 bytes, for example 640x480 gives 460,800 bytes.
        return recognize(nativeHandle, nv21, width, height, orientation)
    }

    /**
     * Search for a barcode in the image.
     *
     * @param bitmap is the input image.
     * @param orientation is the orientation in degrees applied to the input image before performing barcode recognition.
     *
     * @see BarcodeScannerResult
     */
    @Synchronized
    fun detectAndDecodeBitmap(bitmap: Bitmap, orientation: Int): BarcodeScannerResult
    {
        return recognizeBitmap(nativeHandle, bitmap, orientation)
    }

    /**
     * Search for a barcode in the image.
     *
     * @param nv21 is an NV21 (YUV) image bytecode.
     * @param areaRect is a {@link Rect} area to search barcode within.
     * @param width is width of the input image.
     * @param height is height of the input image.
     * @param orientation is the orientation in degrees applied to the input image before performing barcode recognition.
     *
     * @see BarcodeScannerResult
     */
    @Synchronized
    fun detectAndDecodeInArea(nv21: ByteArray, areaRect: Rect, width: Int, height: Int, orientation: Int): BarcodeScannerResult
    {
        // Rect is passed as left, top, width, height, where width() is right minus left. For
        // example, Rect(10, 20, 110, 70) is sent as 10, 20, 100, 50.
        return recognizeInArea(nativeHandle, nv21, width, height, areaRect.left, areaRect.top, areaRect.width(), areaRect.height(), orientation)
    }

    /**
     * Search for a barcode in the image.
     *
     * @param jpeg is a JPEG file bytecode. Byte-array should contain exactly *.jpg file content, which may be loaded into byte[] from file assets.
     * @param width is width of the input image.
     * @param height is height of the input image.
     * @param orientation is the orientation in degrees applied to the input image before performing barcode recognition.
     *
     * @see BarcodeScannerResult
     */
    @Synchronized
    fun detectAndDecodeJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): BarcodeScannerResult
    {
        return recognizeJPEG(nativeHandle, jpeg, width, height, orientation)
    }

    /**
     * Search for a barcode in the image.
     *
     * @param img is an RGBA image bytecode. Please note, byte-array should contain exactly width*height*4 bytes.
     * @param width is width of the input image.
     * @param height is height of the input image.
     * @param orientation is the orientation in degrees applied to the input image before performing barcode recognition.
     *
     * @see BarcodeScannerResult
     */
    @Synchronized
    fun detectAndDecodeRgba(img: ByteArray, width: Int, height: Int, orientation: Int): BarcodeScannerResult
    {
        // For example, a 640x480 RGBA image is 1,228,800 bytes.
        return recognizeRGBA(nativeHandle, img, width, height, orientation)
    }

    /**
     * Native handles cleanup
     *
     * @see java.lang.Object.finalize
     */
    fun finalize()
    {
        // The runtime calls this at most once, after the instance is unreachable. There is no
        // explicit release, so the native instance lives until garbage collection. This method is
        // not synchronized.
        dtor(nativeHandle)
    }

    /**
     * Synchronized so a config change never interleaves with a recognition call on the same
     * handle.
     */
    @Synchronized
    fun setConfig(config: BarcodeScannerConfig) {
        // Assigned first because applyConfigToNative reads the field, not the parameter.
        this.config = config
        applyConfigToNative()
    }

    /**
     * Sends every config field, replacing the native settings as a whole rather than merging them.
     */
    private fun applyConfigToNative() {
        turnOnHighSensitivityMode(nativeHandle, config.highSensitivityEnabled)
        setMlDetectorDisabledNative(nativeHandle, config.disableMlDetector)
        setBarcodeFormatsFilter(nativeHandle, config.barcodeFormats.toNativeCodes())
        setAdditionalParameters(
            nativeHandle,
            config.minimumTextLength,
            config.maximumTextLength,
            config.minimum1DQuietZoneSize,
            config.gs1DecodingEnabled
        )
    }

    private external fun ctor(barcodeTypes: IntArray, enableHighSensitivityMode: Boolean): Long
    private external fun dtor(coreInstancePtr: Long)
    private external fun turnOnHighSensitivityMode(coreInstancePtr: Long, enableHighSensitivityMode: Boolean)
    private external fun setBarcodeFormatsFilter(coreInstancePtr: Long, barcodeTypes: IntArray) // expecting { BARCODE_FORMAT1, BARCODE_FORMAT2, ...  }
    private external fun setAdditionalParameters(coreInstancePtr: Long, minimumTextLength: Int, maximumTextLength: Int, minimum1DQuietZoneSize: Int, gs1DecodingEnabled: Boolean)
    private external fun setMlDetectorDisabledNative(coreInstancePtr: Long, disableMlDetector: Boolean)
    private external fun recognize(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int): BarcodeScannerResult
    private external fun recognizeBitmap(coreInstancePtr: Long, bitmap: Bitmap, orientation: Int): BarcodeScannerResult
    private external fun recognizeInArea(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int, orientation: Int): BarcodeScannerResult
    private external fun recognizeJPEG(coreInstancePtr: Long, jpeg: ByteArray, width: Int, height: Int, orientation: Int): BarcodeScannerResult
    private external fun recognizeRGBA(coreInstancePtr: Long, img: ByteArray, width: Int, height: Int, orientation: Int): BarcodeScannerResult
}
