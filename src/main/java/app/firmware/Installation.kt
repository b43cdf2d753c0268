/*
 * Gson-mapped install details for a firmware update: target path and file name, an optional order,
 * instruction lines, and flags for install state, reinstall, restart and delta. Every field is
 * private.
 */
package app.firmware

import com.google.gson.annotations.SerializedName

data class Installation(
    @SerializedName("isProductInstalled") private val isProductInstalled: Boolean,
    @SerializedName("isReinstall") private val isReinstall: Boolean,
    @SerializedName("path") private val path: String,
    @SerializedName("fileName") private val fileName: String,
    @SerializedName("order") private val order: Int?,
    @SerializedName("instructions") private val instructions: List<String>,
    @SerializedName("isRestartRequired") private val isRestartRequired: Boolean,
    @SerializedName("isDelta") private val isDelta: Boolean
)
