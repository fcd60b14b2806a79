/*
 * Describes a rotation step by degrees and rejects, at construction, anything other than a
 * non-negative multiple of 90.
 */
package io.gallero.sdk.process

import android.os.Parcel
import android.os.Parcelable

data class RotateOperation(val degrees: Int) : Operation(OperationType.ROTATE) {
    init {
        // For example, 270 passes while -90 or 45 throws IllegalArgumentException;
        // createFromParcel builds through this constructor, so unparcelled values are checked too.
        require(degrees % 90 == 0 && degrees >= 0) { "value should be positive and divisible to 90" }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RotateOperation> = object : Parcelable.Creator<RotateOperation> {
            override fun createFromParcel(source: Parcel): RotateOperation = RotateOperation(source.readInt())

            override fun newArray(size: Int): Array<RotateOperation?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(degrees)
    }
}
