/*
 * Gson adapter that writes an `ImageFilterType` as its integer code and reads it back through
 * `getByCode`, keeping numeric codes in JSON.
 */
package io.gallero.sdk.process.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.gallero.sdk.process.ImageFilterType

class ImageFilterTypeAdapter : TypeAdapter<ImageFilterType>() {

    override fun write(out: JsonWriter, imageFilterType: ImageFilterType) {
        out.value(imageFilterType.code)
    }

    override fun read(reader: JsonReader): ImageFilterType {
        return ImageFilterType.getByCode(reader.nextInt())
    }
}
