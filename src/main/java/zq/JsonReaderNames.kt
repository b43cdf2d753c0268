package zq

import com.squareup.moshi.JsonReader

// com.squareup.moshi.JsonReader's methods under the shortened names that the JSON adapters call.

fun JsonReader.d() = beginObject()

fun JsonReader.f() = endObject()

fun JsonReader.o(): Boolean = hasNext()

fun JsonReader.S(options: JsonReader.Options): Int = selectName(options)

fun JsonReader.Z() = skipName()

fun JsonReader.b0() = skipValue()
