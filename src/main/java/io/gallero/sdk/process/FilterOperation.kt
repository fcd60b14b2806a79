/*
 * Wraps one ImageFilterType as a FILTER step, and parcels it by the constant's name, not its code.
 */
package io.gallero.sdk.process

import android.os.Parcel
import android.os.Parcelable

data class FilterOperation(val filter: ImageFilterType) : Operation(OperationType.FILTER) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterOperation> = object : Parcelable.Creator<FilterOperation> {
            // A name with no matching constant throws IllegalArgumentException, and a null string
            // throws NullPointerException from the !! operator.
            override fun createFromParcel(source: Parcel): FilterOperation =
                FilterOperation(ImageFilterType.valueOf(source.readString()!!))

            override fun newArray(size: Int): Array<FilterOperation?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(filter.name)
    }
}
