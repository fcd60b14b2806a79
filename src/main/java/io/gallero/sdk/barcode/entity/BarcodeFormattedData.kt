/*
 * Holds the title and subtitle shown for a decoded barcode, and parcels them as two strings with
 * the title first.
 */
package io.gallero.sdk.barcode.entity

import android.os.Parcel
import android.os.Parcelable

data class BarcodeFormattedData(val title: String, val subtitle: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(subtitle)
        }
    }

    /**
     * The companion is named CREATOR so that Android finds the creator field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<BarcodeFormattedData> {
        override fun createFromParcel(parcel: Parcel): BarcodeFormattedData {
            return with(parcel) {
                // Reads the fields in the order writeToParcel wrote them, title then subtitle, so
                // reordering one side swaps the two fields.
                BarcodeFormattedData(
                    readString(),
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<BarcodeFormattedData?> {
            return arrayOfNulls(size)
        }
    }
}
