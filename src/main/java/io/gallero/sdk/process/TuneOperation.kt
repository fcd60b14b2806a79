/*
 * Pairs a filter tune type with a value that is checked against that type's range when
 * constructed. It is written to a `Parcel` as the enum name followed by the float.
 */
package io.gallero.sdk.process

import android.os.Parcel
import android.os.Parcelable

data class TuneOperation(val tuneType: ImageFilterTuneType, val numValue: Float) :
    Operation(OperationType.TUNE){

    init {
        val min = tuneType.minValue
        val max = tuneType.maxValue
        // Both bounds are inclusive: with a range of -1..1, a value of 1.0 passes and 1.01 throws
        // `IllegalArgumentException`.
        require(numValue >= min && numValue <= max) {
            ("value should be in range of min:" + tuneType.minValue + "..max:" + tuneType.maxValue)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tuneType.name);
        parcel.writeFloat(numValue);
    }

    class Creator : Parcelable.Creator<TuneOperation> {

        /**
         * Reads the name, then the float, in the order `writeToParcel` wrote them. An out-of-range
         * value fails again in `init`.
         */
        override fun createFromParcel(parcel: Parcel): TuneOperation =
            TuneOperation(ImageFilterTuneType.valueOf(parcel.readString()!!), parcel.readFloat())

        override fun newArray(size: Int): Array<TuneOperation?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TuneOperation> = Creator()
    }
}
