/*
 * Gson adapter that stores an ImageFilterTuneType as its integer code: write emits the code as a
 * JSON number, and read passes the next JSON integer to getByCode.
 */
package io.gallero.sdk.process.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.gallero.sdk.process.ImageFilterTuneType

internal class ImageFilterTuneTypeAdapter : TypeAdapter<ImageFilterTuneType>() {
    override fun read(reader: JsonReader): ImageFilterTuneType {
        return ImageFilterTuneType.getByCode(reader.nextInt())
    }

    override fun write(out: JsonWriter, imageFilterTuneType: ImageFilterTuneType) {
        out.value(imageFilterTuneType.code as Number)
    }
}
