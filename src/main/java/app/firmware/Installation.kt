package app.firmware

import vp.c_2

/**
 * Only order is declared nullable, but Gson can leave any absent field unset.
 */
data class Installation(
    @c_2("isProductInstalled") private val isProductInstalled: Boolean,
    @c_2("isReinstall") private val isReinstall: Boolean,
    @c_2("path") private val path: String,
    @c_2("fileName") private val fileName: String,
    @c_2("order") private val order: Int?,
    @c_2("instructions") private val instructions: List<String>,
    @c_2("isRestartRequired") private val isRestartRequired: Boolean,
    @c_2("isDelta") private val isDelta: Boolean
)
