package zq

/**
 * com.squareup.moshi.JsonWriter under its shortened name (the writer that the JSON adapters' toJson receives).
 */
typealias g_2 = com.squareup.moshi.JsonWriter
