package app.playservices

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import play.AppStoreIntents
import play.AppStoreIntents.Action
import play.AppStoreIntents.App
import play.AppStoreIntents.FallbackAllowance

/**
 * Checks whether other applications' pages in the app store can be opened. Checks for the Play
 * Store app first. If fallback to the web is allowed and the Play Store app cannot open the page,
 * checks whether an HTTP url to play.google.com can be resolved.
 */
class AppStoreLauncher(
    private val context: Context,
    private val packageManager: PackageManager
) : AppStoreIntents {

    /**
     * Returns whether a store page for the given app can be opened. With REQUIRE_APP_STORE_APP
     * only the Play Store app counts; with ALLOW_FALLBACK_TO_WEB, anything resolving the
     * play.google.com link also counts.
     */
    override fun launch(
        application: App,
        action: Action,
        fallbackAllowance: FallbackAllowance
    ): Boolean {
        val packageName = when (application) {
            // EXPLORE maps to this application's own package name.
            App.EXPLORE -> context.packageName
            App.EARTHMATE -> earthmatePackage
            App.CONNECT -> connectPackage
        }

        val canOpenStorePage = when (fallbackAllowance) {
            FallbackAllowance.ALLOW_FALLBACK_TO_WEB -> {
                // Short-circuits, so the web lookup runs only when the Play Store app cannot
                // handle the market link.
                isPlayStoreInstalled(packageName) || canOpenWebPlayStore(packageName)
            }
            FallbackAllowance.REQUIRE_APP_STORE_APP -> {
                isPlayStoreInstalled(packageName)
            }
        }

        return canOpenStorePage
    }

    internal fun isPlayStoreInstalled(packageName: String): Boolean {
        return packageManager.queryIntentActivities(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")), 0
        )
        .any { it.activityInfo.applicationInfo.packageName == "com.android.vending" }
    }

    /**
     * Any resolving activity counts, whatever package it belongs to.
     */
    internal fun canOpenWebPlayStore(packageName: String): Boolean {
        return packageManager.resolveActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName)),
            0
        ) != null
    }

    companion object {
        private const val earthmatePackage = "com.delorme.earthmate"
        private const val connectPackage = "com.garmin.android.apps.connectmobile"
    }
}
