/*
 * Gson adapter that stores a PointF as a two-element JSON array [x, y]. Each value is read as a
 * double and narrowed to float.
 */
package io.gallero.sdk.process.adapter

import android.graphics.PointF
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

internal class PointFAdapter : TypeAdapter<PointF>() {
    override fun read(reader: JsonReader): PointF {
        reader.beginArray()
        // Arguments are evaluated left to right, so the first array element becomes x, matching
        // the write order.
        val point = PointF(reader.nextDouble().toFloat(), reader.nextDouble().toFloat())
        reader.endArray()
        return point
    }

    override fun write(out: JsonWriter, point: PointF) {
        out.beginArray().value(point.x as Number).value(point.y as Number).endArray()
    }
}
