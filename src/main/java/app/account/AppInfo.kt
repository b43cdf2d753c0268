/*
 * Formats app version, device type and OS version comma-separated or one per line.
 */
package app.account

data class AppInfo(val appVersion: String, val deviceType: String, val osVersion: String) {
    fun toSummaryString(): String = "$appVersion, $deviceType, $osVersion"

    fun toIndentedString(): String = """
        $appVersion
        $deviceType
        $osVersion
    """.trimIndent()
}
