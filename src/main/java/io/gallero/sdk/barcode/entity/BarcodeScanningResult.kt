/*
 * Bundles the barcode items found in one scan with a millisecond timestamp that defaults to
 * creation time. It parcels them as an item count, each item in order, then the timestamp. The
 * preview frame stays in memory only and is lost across a parcel round trip.
 */
package io.gallero.sdk.barcode.entity

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
class BarcodeScanningResult(
    val barcodeItems: List<BarcodeItem>,
    val timestamp: Long = System.currentTimeMillis()
) : Parcelable {

    // Not written to the parcel.
    @Suppress("EXPERIMENTAL_FEATURE_WARNING")
    var previewFrame: Bitmap? = null

    /**
     * Lets callers attach a preview frame at construction. The frame is assigned after the primary
     * constructor runs.
     */
    constructor(
        barcodeItems: List<BarcodeItem>,
        timestamp: Long = System.currentTimeMillis(),
        previewFrame: Bitmap?
    ) : this(barcodeItems, timestamp) {
        this.previewFrame = previewFrame
    }

    companion object CREATOR : Parcelable.Creator<BarcodeScanningResult> {
        override fun createFromParcel(parcel: Parcel): BarcodeScanningResult {
            return with(parcel) {
                BarcodeScanningResult(
                    Array<BarcodeItem>(readInt()) {
                        BarcodeItem.CREATOR.createFromParcel(parcel)
                    }.toList(),
                    readLong()
                )
            }
        }

        override fun newArray(size: Int): Array<BarcodeScanningResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(barcodeItems.size)
            // Each item writes its own fields inline, with no per-item presence flag, so the list
            // cannot hold nulls.
            barcodeItems.forEach { item -> item.writeToParcel(this, 0) }
            writeLong(timestamp)
        }
    }
}
