/*
 * Describes a resize step for ImageProcessor by a single maxSize value and carries it across
 * Android Parcel boundaries.
 */
package io.gallero.sdk.process

import android.os.Parcel
import android.os.Parcelable

data class ResizeOperation(val maxSize: Int) : Operation(OperationType.RESIZE) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResizeOperation> = object : Parcelable.Creator<ResizeOperation> {
            // Reads back the single int that writeToParcel wrote.
            override fun createFromParcel(source: Parcel): ResizeOperation = ResizeOperation(source.readInt())

            override fun newArray(size: Int): Array<ResizeOperation?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(maxSize)
    }
}
