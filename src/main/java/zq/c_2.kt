package zq

/**
 * com.squareup.moshi.JsonClass under its shortened name.
 */
typealias c_2 = com.squareup.moshi.JsonClass
