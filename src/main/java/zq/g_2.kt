package zq

/**
 * com.squareup.moshi.JsonWriter under its shortened name (the writer that the JSON adapters' toJson receives).
 */
typealias g_2 = com.squareup.moshi.JsonWriter

/** beginObject() under the name that the adapters call. */
fun g_2.d(): g_2 = beginObject()

/** name() under the name that the adapters call. */
fun g_2.r(name: String): g_2 = name(name)

/** endObject() under the name that the adapters call. */
fun g_2.i(): g_2 = endObject()
