package com.garmin.android.gncs.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.garmin.android.gncs.AppManager
import com.garmin.android.gncs.SmartNotificationsUtil
import com.garmin.android.util.GNCSCoreUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the list of [AppInfo] objects and passes it to [onLoaded].
 */
fun loadApps(appContext: Context, onLoaded: (List<AppInfo>) -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        try {
            onLoaded(loadApps(appContext))
        } catch (t: Throwable) {
            GNCSCoreUtil.logThrowable("AppListLoader.loadApps", t)
        }
    }
}

/** Loads the launcher icon of this package; the phone and voicemail pseudo packages have none. */
private fun String.getPackageDrawable(appContext: Context): Drawable? = when (this) {
    "com.garmin.gncs.phone.missed",
    "com.garmin.gncs.phone.incoming",
    "com.garmin.gncs.voicemail" -> null
    else -> try {
        val pm = appContext.packageManager
        if (pm != null) pm.getPackageInfo(this, 0).applicationInfo?.loadIcon(pm) else null
    } catch (t: Exception) {
        null
    }
}

@SuppressLint("QueryPermissionsNeeded")
private suspend fun loadApps(
    appContext: Context
): List<AppInfo> = withContext(Dispatchers.IO) {
    val appList = mutableListOf<AppInfo>()

    val config = try { SmartNotificationsConfig.getInstance() } catch (ignore: Exception) { null }
    val seenPackages = mutableSetOf<String>()

    // The set of packages remote disabled in the SmartNotificationsConfig
    val remoteDisabledPackages =  HashSet<String>().apply { if (config != null) config.remotelyDisabledPackages?.let { addAll(it) } }

    // The set of packages disabled in the AppManager (local disabling)
    val disabledPackages      =  HashSet<String>().apply { addAll(AppManager.disabledPackages()) }

    // Grab all apps that have a launcher activity
    val pm               = appContext.packageManager

    pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0).forEach {
        // De-dupe (not all apps have one-to-one definitions of package to MAIN/LAUNCHER activities)
        val pkgName = it.activityInfo.packageName
        if (!seenPackages.contains(pkgName) && !remoteDisabledPackages.contains(pkgName)) {
            seenPackages += pkgName
            appList += AppInfo(
                packageName = pkgName,
                displayName = SmartNotificationsUtil.getPackageDisplayName(appContext,pkgName),
                icon = pkgName.getPackageDrawable(appContext),
                enabled = !disabledPackages.contains(pkgName)
            )
        }
    }

    if (appList.size > 1) {
        appList.sortBy { it.displayName }
    }

    return@withContext appList
}
