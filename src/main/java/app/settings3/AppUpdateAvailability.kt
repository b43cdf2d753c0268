package app.settings3

import android.content.Context
import android.os.Build

/**
 * Whether the Play Store's in-app updates can reach this install: only when the Play Store installed the app and the
 * signed-in account is not in the China environment, where the Play Store is not used.
 */
class AppUpdateAvailability(private val context: Context) {

    fun isSupported(): Boolean =
        !ChinaEnvironmentChecker.isChinaEnvironment() && installerPackageName() == PLAY_STORE_PACKAGE

    @Suppress("DEPRECATION")
    private fun installerPackageName(): String? = runCatching {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            context.packageManager.getInstallerPackageName(context.packageName)
        }
    }.getOrNull()

    private companion object {
        const val PLAY_STORE_PACKAGE = "com.android.vending"
    }
}
