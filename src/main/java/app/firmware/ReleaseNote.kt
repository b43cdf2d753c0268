package app.firmware

import com.google.gson.annotations.SerializedName

/**
 * Only leading characters go: "- Wi-Fi fix" becomes "Wi-Fi fix".
 */
data class ReleaseNote(
    @SerializedName("version") val version: String,
    @SerializedName("changeLog") private val changeLog: List<String>
) {
    // Each entry without its leading whitespace, bullets and dashes.
    val cleanedChangeLog: List<String> get() = changeLog.map { it.dropWhile { c -> c.isWhitespace() || c == '•' || c == '-' } }
}
