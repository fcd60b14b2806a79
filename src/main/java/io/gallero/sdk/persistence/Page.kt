/*
 * Holds one scanned page: its id, detected polygon, status, filter, size limit, tune operations
 * and filter order. A Page can travel between Android components as a Parcelable, and
 * writeToParcel and Creator must handle the fields in exactly the same order. The secondary
 * constructors supply a NONE filter, a default Size, no tunes and a filter order of 0 for whatever
 * the caller leaves out.
 */
package io.gallero.sdk.persistence

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.TuneOperation

import java.io.Serializable
import java.util.UUID

import net.syvodor.snap.lib.detector.DetectionResult

data class Page(

        val pageId: String = UUID.randomUUID().toString(),

        val polygon: List<PointF> = emptyList(),

        val detectionStatus: DetectionResult = DetectionResult.OK,

        val filter: ImageFilterType = ImageFilterType.NONE,

        val documentImageSizeLimit: Size = Size(),

        val tunes: List<TuneOperation> = emptyList(),

        val filterOrder: Int = 0)
    : Parcelable, Serializable {

    constructor(
            pageId: String = UUID.randomUUID().toString(),
            polygon: List<PointF> = emptyList(),
            detectionStatus: DetectionResult = DetectionResult.OK,
            filter: ImageFilterType
    ) : this(pageId, polygon, detectionStatus, filter, Size())

    constructor(
            pageId: String = UUID.randomUUID().toString(),
            polygon: List<PointF> = emptyList(),
            detectionStatus: DetectionResult = DetectionResult.OK
    ) : this(pageId, polygon, detectionStatus, ImageFilterType.NONE, Size())

    constructor(
            pageId: String = UUID.randomUUID().toString(),
            polygon: List<PointF> = emptyList(),
            detectionStatus: DetectionResult = DetectionResult.OK,
            filter: ImageFilterType,
            documentImageSizeLimit: Size
    ) : this(pageId, polygon, detectionStatus, filter, documentImageSizeLimit, emptyList(), 0)

    /**
     * Both dimensions default to Int.MAX_VALUE. Being Serializable lets writeToParcel store a Size
     * with writeSerializable.
     */
    data class Size(
            val width: Int = Int.MAX_VALUE,
            val height: Int = Int.MAX_VALUE
    ) : Serializable

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(pageId)
            // The count is written first so the reader knows how many points follow; a four-point
            // polygon writes 4 and then four PointF entries.
            writeInt(polygon.size)
            polygon.forEach {
                writeParcelable(it, flags)
            }
            // Enums are stored by name and read back with valueOf, so a name that the reading
            // side's enum lacks throws IllegalArgumentException.
            writeString(detectionStatus.name)
            writeString(filter.name)
            writeSerializable(documentImageSizeLimit)
            writeInt(tunes.size)
            tunes.forEach {
                it.writeToParcel(this, 0)
            }
            writeInt(filterOrder)
        }
    }

    class Creator : Parcelable.Creator<Page> {
        override fun createFromParcel(parcel: Parcel): Page {

            val pageId: String = parcel.readString()

            val polygon = mutableListOf<PointF>()
            var polygonSize = parcel.readInt()

            // Counts down from the stored size, for example 4, 3, 2, 1, and reads one point on
            // each pass; a size of 0 reads no points.
            while (polygonSize != 0) {
                polygon.add(parcel.readParcelable(Page::class.java.classLoader))
                polygonSize--
            }

            return Page(
                    pageId,
                    polygon,
                    DetectionResult.valueOf(parcel.readString()),
                    ImageFilterType.valueOf(parcel.readString()),
                    parcel.readSerializable() as Size,
                    mutableListOf<TuneOperation>().also { list ->
                        var configTunesSize = parcel.readInt()
                        // Each tune is read with TuneOperation.CREATOR to mirror its writeToParcel
                        // call. This block runs in argument order, before the final filterOrder
                        // int is read.
                        while (configTunesSize != 0) {
                            list.add(TuneOperation.CREATOR.createFromParcel(parcel))
                            configTunesSize--
                        }
                    },
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Page?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks up a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Page> = Creator()
    }

}
