/*
 * Carries a crop polygon as an Operation of type CROP, which ImageProcessor flattens with
 * PolygonHelper.toArray before the native crop. Parcelling writes the point count and then each x
 * and y, and CREATOR reads them back in that same order.
 */
package io.gallero.sdk.process

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

/**
 * Cuts the quadrilateral out of the image and straightens it. Points are relative (0..1) in the
 * order top-left, top-right, bottom-right, bottom-left; an empty polygon keeps the whole image.
 */
data class CropOperation(val polygon: List<PointF>) : Operation(OperationType.CROP) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CropOperation> = object : Parcelable.Creator<CropOperation> {
            // Kotlin evaluates arguments left to right, so the first float read becomes x. A
            // negative count makes List throw IllegalArgumentException.
            override fun createFromParcel(source: Parcel): CropOperation =
                CropOperation(List(source.readInt()) { PointF(source.readFloat(), source.readFloat()) })

            override fun newArray(size: Int): Array<CropOperation?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(polygon.size)
        polygon.forEach {
            writeFloat(it.x)
            writeFloat(it.y)
        }
    }
}
