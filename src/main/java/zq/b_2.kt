package zq

/**
 * com.squareup.moshi.Json under its shortened name.
 */
typealias b_2 = com.squareup.moshi.Json
