/*
 * Models one decoded barcode: its text, optional raw bytes and bit count, corner points,
 * symbology, optional document format and formatted data, plus an image kept only in memory. The
 * secondary constructors chain down to the primary one, either deriving numBits from the byte
 * count or copying another item with new formatted data. addResultPoints can grow the point array
 * after construction. writeToParcel and createFromParcel must stay in step field by field, using
 * 1/0 presence flags for the nullable point array, each point and the formatted data.
 */
package io.gallero.sdk.barcode.entity

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeScannerDocumentFormat

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
class BarcodeItem(
    val text: String,
    val rawBytes: ByteArray?,
    val numBits: Int,
    var resultPoints: Array<ResultPoint?>? = null,
    val barcodeFormat: BarcodeFormat,
    val barcodeDocumentFormat: BarCodeScannerDocumentFormat? = null,
    val formattedData: BarcodeFormattedData? = null
) : Parcelable {

    // Image of the barcode, if any. It is not written to the parcel.
    @Suppress("EXPERIMENTAL_FEATURE_WARNING")
    var image: Bitmap? = null

    companion object CREATOR : Parcelable.Creator<BarcodeItem> {
        override fun createFromParcel(parcel: Parcel): BarcodeItem {
            return with(parcel) {
                val text = readString()
                val rawBytes = createByteArray()
                val numBits = readInt()
                // Layout is a presence flag, then the size, then a flag before each point; for
                // example [p, null] is read from 1, 2, 1, <p>, 0.
                val resultPoints: Array<ResultPoint?>? = if (readInt() == 0) null else
                    Array(readInt()) {
                        if (readInt() == 0) null else ResultPoint.CREATOR.createFromParcel(parcel)
                    }
                // The format was written by constant name, so enumValueOf throws
                // IllegalArgumentException if that name no longer exists in BarcodeFormat.
                val barcodeFormat = enumValueOf<BarcodeFormat>(readString()!!)
                // The class loader is passed so the nested parcelable can be located when reading.
                val barcodeDocumentFormat =
                    readParcelable<BarCodeScannerDocumentFormat?>(BarcodeItem::class.java.classLoader)
                // Formatted data is read inline after its own 1/0 flag, not through
                // readParcelable.
                val formattedData = if (readInt() == 0) null else BarcodeFormattedData.createFromParcel(parcel)

                BarcodeItem(
                    text,
                    rawBytes,
                    numBits,
                    resultPoints,
                    barcodeFormat,
                    barcodeDocumentFormat,
                    formattedData
                )
            }
        }

        override fun newArray(size: Int): Array<BarcodeItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Same fields as the primary constructor plus an image, which is set after the primary
     * constructor runs because the primary one has no image parameter.
     */
    constructor(
        text: String,
        rawBytes: ByteArray?,
        numBits: Int,
        resultPoints: Array<ResultPoint?>? = null,
        barcodeFormat: BarcodeFormat,
        barcodeDocumentFormat: BarCodeScannerDocumentFormat? = null,
        formattedData: BarcodeFormattedData? = null,
        @Suppress("EXPERIMENTAL_FEATURE_WARNING")
        image: Bitmap? = null
    ) : this(
        text,
        rawBytes,
        numBits,
        resultPoints,
        barcodeFormat,
        barcodeDocumentFormat,
        formattedData
    ) {
        this.image = image
    }

    /**
     * Derives numBits as eight bits per raw byte: 4 bytes give 32, and null bytes give 0.
     */
    @JvmOverloads
    constructor(
        text: String,
        rawBytes: ByteArray?,
        resultPoints: Array<ResultPoint?>?,
        format: BarcodeFormat,
        documentFormat: BarCodeScannerDocumentFormat? = null,
        formattedData: BarcodeFormattedData? = null,
        @Suppress("EXPERIMENTAL_FEATURE_WARNING")
        image: Bitmap? = null
    ) : this(
        text,
        rawBytes,
        rawBytes?.let { 8 * rawBytes.size } ?: 0,
        resultPoints,
        format,
        documentFormat,
        formattedData,
        image
    )

    /**
     * Copies every field of the source item except formattedData, which takes the argument
     * instead, so omitting it leaves the copy without formatted data. The array references are
     * passed through as they are.
     */
    @Suppress("EXPERIMENTAL_FEATURE_WARNING")
    constructor(
        item: BarcodeItem,
        formattedData: BarcodeFormattedData? = null
    ) : this(
        item.text,
        item.rawBytes,
        item.numBits,
        item.resultPoints,
        item.barcodeFormat,
        item.barcodeDocumentFormat,
        formattedData,
        item.image
    )

    /**
     * With no current points, newPoints replaces them, even when it is null. A null or empty
     * newPoints leaves existing points untouched. Otherwise the result is a new array with the old
     * points first: 2 old points and 3 new ones give 5.
     */
    fun addResultPoints(newPoints: Array<ResultPoint?>?) {
        resultPoints.let { points ->
            if (points == null) {
                resultPoints = newPoints
            } else if (newPoints == null || newPoints.isEmpty()) {
                return
            } else {
                val allPoints = arrayOfNulls<ResultPoint>(points.size + newPoints.size)
                System.arraycopy(points, 0, allPoints, 0, points.size)
                System.arraycopy(newPoints, 0, allPoints, points.size, newPoints.size)
                resultPoints = allPoints
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must mirror createFromParcel exactly. The image is left out of the
     * parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(text)
            writeByteArray(rawBytes)
            writeInt(numBits)

            resultPoints.let {
                if (it != null) {
                    writeInt(1)
                    writeInt(it.size)
                    for (i in 0 until it.size) {
                        val point = it[i]
                        if (point != null) {
                            writeInt(1)
                            point.writeToParcel(this, 0)
                        } else {
                            writeInt(0)
                        }
                    }
                } else {
                    writeInt(0)
                }
            }

            // Stored by name rather than by ordinal, so reordering the enum keeps existing parcels
            // readable but renaming a constant breaks them.
            writeString(barcodeFormat.name)
            // A null document format is allowed here, and readParcelable returns it as null.
            writeParcelable(barcodeDocumentFormat, flags)
            formattedData.let {
                if (it != null) {
                    writeInt(1)
                    it.writeToParcel(this, 0)
                } else {
                    writeInt(0)
                }
            }
        }
    }
}
