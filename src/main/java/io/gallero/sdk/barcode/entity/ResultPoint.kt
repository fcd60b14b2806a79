/*
 * Parcelable point: writeToParcel writes x then y, and CREATOR reads two floats back in that
 * order.
 */
package io.gallero.sdk.barcode.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A point of a barcode's outline in image coordinates.
 */
data class ResultPoint(val x: Float, val y: Float) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    companion object CREATOR : Parcelable.Creator<ResultPoint> {
        override fun createFromParcel(parcel: Parcel): ResultPoint {
            // Kotlin evaluates arguments left to right, so the first float read becomes x and the
            // second y. Swapping the writes would swap the axes.
            return ResultPoint(parcel.readFloat(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<ResultPoint?> {
            return arrayOfNulls(size)
        }
    }
}
