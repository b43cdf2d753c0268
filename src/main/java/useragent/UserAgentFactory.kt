package useragent

import android.content.Context
import android.os.Build

/**
 * Builds the User-Agent values of the sign-in requests: the short one names the app and its version with the
 * platform and device; the full one adds the library that sends the request.
 */
object UserAgentFactory {

    @JvmStatic
    fun createUserAgent(context: Context, libraryName: String, libraryVersion: String): String =
        "${createShortUserAgent(context)} $libraryName/$libraryVersion"

    @JvmStatic
    fun createShortUserAgent(context: Context): String {
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return "${context.packageName}/${versionName ?: "0"} (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
    }
}
