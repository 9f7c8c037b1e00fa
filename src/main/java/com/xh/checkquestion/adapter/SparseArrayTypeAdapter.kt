package com.xh.checkquestion.adapter

import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson adapter for a SparseArray of T written as an object from key to value,
 * {"0":{...},"1":{...}}: the form JsonUtil writes a SparseArray in, and the form the server keeps
 * the students' answers (QDetail.answer) in.
 */
class SparseArrayTypeAdapter<T>(private val clazz: Class<T>) : TypeAdapter<SparseArray<T>>() {
    private val gson = Gson()

    override fun write(out: JsonWriter, value: SparseArray<T>?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginObject()
        for (i in 0 until value.size()) {
            out.name(value.keyAt(i).toString())
            gson.toJson(value.valueAt(i), clazz, out)
        }
        out.endObject()
    }

    override fun read(reader: JsonReader): SparseArray<T>? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val array = SparseArray<T>()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            val key = name.toIntOrNull() ?: throw JsonSyntaxException("SparseArray key is not a number: $name")
            array.put(key, gson.fromJson<T>(reader, clazz))
        }
        reader.endObject()
        return array
    }
}
