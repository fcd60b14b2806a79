/*
 * Gson adapter that stores a `PointF` as a two-element JSON array, x first and then y.
 */
package io.gallero.sdk.process.adapter

import android.graphics.PointF
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class PointFAdapter : TypeAdapter<PointF>() {

    override fun read(reader: JsonReader): PointF = reader.run {
        beginArray()
        // Each coordinate is read as a double and narrowed to `Float`, in the same x-then-y order
        // that `write` uses.
        val point = PointF(nextDouble().toFloat(), nextDouble().toFloat())
        // consume the closing bracket written by write()
        endArray()
        return@run point
    }

    override fun write(out: JsonWriter, point: PointF) {
        out.beginArray().value(point.x).value(point.y).endArray()
    }
}
