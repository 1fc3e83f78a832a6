/*
 * Holds one decoded barcode: its text, raw bytes, bit count, corner points, format, optional core
 * formatted result, display data and preview image. The constructors chain toward the
 * seven-argument one, which sets every field except image. writeToParcel and BarcodeResultCreator
 * must stay in the same field order: text, bytes, bit count, a flagged point array, the format
 * name, the formatted result, then flagged FormattedData. The image is never written, so a result
 * rebuilt from a parcel always has a null image.
 */
package app.barcode.scan

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult
import kotlinx.parcelize.parcelableCreator

/**
 * A scanned barcode with its raw data, format, formatted data and optional image.
 */
public class BarcodeResult : Parcelable {
  public val barcodeFormat: BarcodeFormat

  public val formattedData: FormattedData?

  public var image: Bitmap? = null
    /**
     * Only the constructor that takes an image assigns it; after construction it cannot be changed
     * from outside.
     */
    private set

  private val formattedResult: BarCodeFormattedResult?

  private val numBits: Int

  private var resultPoints: Array<ScanPoint?>?

  /**
   * Raw text encoded by the barcode.
   */
  public val text: String

  public val rawBytes: ByteArray

  /**
   * Copies every field of item but puts in new formattedData. rawBytes and resultPoints are the
   * same array objects as item's, not copies.
   */
  public constructor(item: BarcodeResult, formattedData: FormattedData?) : this(
    item.text, item.rawBytes,
    item.numBits, item.resultPoints, item.barcodeFormat, item.formattedResult, formattedData, item.image
  )

  public constructor(
    text: String,
    rawBytes: ByteArray,
    numBits: Int,
    resultPoints: Array<ScanPoint?>?,
    barcodeFormat: BarcodeFormat,
    barcodeDocumentFormat: BarCodeFormattedResult?,
    formattedData: FormattedData?,
    image: Bitmap?
  ) : this(
    text, rawBytes, numBits, resultPoints, barcodeFormat,
    barcodeDocumentFormat, formattedData
  ) {
    this.image = image
  }

  public constructor(
    text: String,
    rawBytes: ByteArray,
    numBits: Int,
    resultPoints: Array<ScanPoint?>?,
    barcodeFormat: BarcodeFormat,
    formattedResult: BarCodeFormattedResult?,
    formattedData: FormattedData?
  ) {
    this.text = text
    this.rawBytes = rawBytes
    this.numBits = numBits
    this.resultPoints = resultPoints
    this.barcodeFormat = barcodeFormat
    this.formattedResult = formattedResult
    this.formattedData = formattedData
  }

  /**
   * Works out numBits from the byte count, eight bits per byte. For example, 4 raw bytes give 4
   * shl 3 = 32.
   */
  public constructor(
    text: String,
    rawBytes: ByteArray,
    resultPoints: Array<ScanPoint?>?,
    format: BarcodeFormat,
    documentFormat: BarCodeFormattedResult?,
    formattedData: FormattedData?,
    image: Bitmap?
  ) : this(
    text, rawBytes, (rawBytes.size shl 3), resultPoints,
    format, documentFormat, formattedData, image
  )

  public override fun describeContents(): Int {
    return 0
  }

  public override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(text)
    parcel.writeByteArray(rawBytes)
    parcel.writeInt(numBits)
    // The property is copied to a local val so the null check smart-casts; a var property cannot
    // be smart-cast.
    val resultPoints = this.resultPoints
    if (resultPoints != null) {
      // A leading 1 or 0 tells the reader whether the array exists. Each element then gets its own
      // 1 or 0 flag, because null entries are allowed.
      parcel.writeInt(1)
      val length: Int = resultPoints.size
      parcel.writeInt(length)
      for (i: Int in 0 until length) {
        val scanPoint: ScanPoint? = resultPoints[i]
        if (scanPoint != null) {
          parcel.writeInt(1)
          // No class name is written before the point, so the reader has to use ScanPoint's
          // creator directly, not readParcelable.
          scanPoint.writeToParcel(parcel, 0)
        } else {
          parcel.writeInt(0)
        }
      }
    } else {
      parcel.writeInt(0)
    }

    // The format is stored by its enum name and read back with valueOf. Renaming a constant makes
    // older parcels throw IllegalArgumentException on read.
    parcel.writeString(barcodeFormat.name)
    parcel.writeParcelable(formattedResult, flags)
    if (formattedData != null) {
      parcel.writeInt(1)
      formattedData.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }
  }

  public class BarcodeResultCreator : Parcelable.Creator<BarcodeResult> {
    public override fun createFromParcel(parcel: Parcel): BarcodeResult {
      var scanPoint: ScanPoint?
      var i: Int
      val text: String? = parcel.readString()
      val rawBytes: ByteArray? = parcel.createByteArray()
      val numBits: Int = parcel.readInt()
      var resultPoints: Array<ScanPoint?>? = null
      // Mirrors the writer: a 0 flag leaves resultPoints null, and otherwise size entries are
      // read, each behind its own presence flag.
      if (parcel.readInt() != 0) {
        val size: Int = parcel.readInt()
        resultPoints = arrayOfNulls<ScanPoint?>(size)
        i = 0
        while (i < size) {
          if (parcel.readInt() != 0) {
            scanPoint = parcelableCreator<ScanPoint>().createFromParcel(parcel)
          } else {
            scanPoint = null
          }
          resultPoints[i] = scanPoint
          i++
        }
      }
      // The !! and valueOf both throw if the string is missing or not a constant name.
      val barcodeFormat: BarcodeFormat = BarcodeFormat.valueOf(parcel.readString()!!)
      val formattedResult: BarCodeFormattedResult? = parcel.readParcelable<BarCodeFormattedResult>(
        BarcodeResult::class.java.classLoader
      )
      val formattedData: FormattedData? = if (parcel.readInt() != 0) {
        FormattedData.CREATOR.createFromParcel(parcel)
      } else {
        null
      }
      // Goes through the constructor that takes no image, so image stays null.
      return BarcodeResult(
        text!!, rawBytes!!, numBits, resultPoints,
        barcodeFormat, formattedResult, formattedData
      )
    }

    public override fun newArray(size: Int): Array<BarcodeResult?> {
      return arrayOfNulls<BarcodeResult>(size)
    }
  }

  public companion object {
    @JvmField
    public val CREATOR: Parcelable.Creator<BarcodeResult> = BarcodeResultCreator()
  }
}
