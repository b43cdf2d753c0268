package com.garmin.welnonix.app.util

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads untyped JSON (maps and lists of Any, as the settings data is parsed) keeping whole numbers
 * whole: they become Long, other numbers Double. Objects become (linked) hash maps and arrays
 * array lists of such values, at every depth. Writing is left to Gson's own adapters.
 */
object GSONDeserializer {

    @JvmStatic
    fun factory(): TypeAdapterFactory = object : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            val raw = type.rawType
            val handled = raw == Any::class.java ||
                (Map::class.java.isAssignableFrom(raw) && raw.isAssignableFrom(LinkedHashMap::class.java)) ||
                (List::class.java.isAssignableFrom(raw) && raw.isAssignableFrom(ArrayList::class.java))
            if (!handled) return null
            val delegate = gson.getDelegateAdapter(this, type)
            return object : TypeAdapter<T>() {
                @Suppress("UNCHECKED_CAST")
                override fun read(reader: JsonReader): T = readValue(reader) as T

                override fun write(out: JsonWriter, value: T) = delegate.write(out, value)
            }
        }
    }

    private fun readValue(reader: JsonReader): Any? = when (reader.peek()) {
        JsonToken.BEGIN_ARRAY -> {
            val list = ArrayList<Any?>()
            reader.beginArray()
            while (reader.hasNext()) list.add(readValue(reader))
            reader.endArray()
            list
        }
        JsonToken.BEGIN_OBJECT -> {
            val map = LinkedHashMap<String, Any?>()
            reader.beginObject()
            while (reader.hasNext()) map[reader.nextName()] = readValue(reader)
            reader.endObject()
            map
        }
        JsonToken.STRING -> reader.nextString()
        JsonToken.NUMBER -> {
            val text = reader.nextString()
            text.toLongOrNull() ?: text.toDouble()
        }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        else -> throw IllegalStateException("Unexpected JSON token ${reader.peek()} at ${reader.path}")
    }
}
