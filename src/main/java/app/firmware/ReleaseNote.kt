package app.firmware

import vp.c_2

/**
 * Only leading characters go: "- Wi-Fi fix" becomes "Wi-Fi fix".
 */
data class ReleaseNote(
    @c_2("version") val version: String,
    @c_2("changeLog") private val changeLog: List<String>
) {
    // Each entry without its leading whitespace, bullets and dashes.
    val cleanedChangeLog: List<String> get() = changeLog.map { it.dropWhile { c -> c.isWhitespace() || c == '•' || c == '-' } }
}
