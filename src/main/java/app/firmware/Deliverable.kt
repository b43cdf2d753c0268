package app.firmware

import vp.c_2

/**
 * The escaped dollar keeps the JSON key "$id"; sizeInBytes stays text.
 */
data class Deliverable(
    @c_2("\$id") private val id: String,
    @c_2("downloadUrl") private val downloadUrl: String,
    @c_2("md5") private val md5: String,
    @c_2("sizeInBytes") private val sizeInBytes: String
)
