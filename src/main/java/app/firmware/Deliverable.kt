/*
 * Gson-mapped download record for a firmware update; every field is private, so only equals and
 * toString expose them.
 */
package app.firmware

import com.google.gson.annotations.SerializedName

data class Deliverable(
    @SerializedName("\$id") private val id: String,
    @SerializedName("downloadUrl") private val downloadUrl: String,
    @SerializedName("md5") private val md5: String,
    @SerializedName("sizeInBytes") private val sizeInBytes: String
)
