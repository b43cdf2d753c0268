/*
 * Checks the telephony and SMS runtime permissions and broadcasts the names of any that are
 * missing. The broadcast action is built from the app's package name. A permission string can also
 * be read from the app's manifest metadata.
 */
package system.notifications

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import app.permissions.ActivityLauncher
import com.garmin.android.util.GNCSCoreUtil

/**
 * Appends the permission name only when the check does not report it as granted.
 */
private fun addIfNotGranted(list: ArrayList<String>, context: Context, str: String) {
    if (ActivityLauncher.checkPermission(context, str) != PackageManager.PERMISSION_GRANTED) {
        list.add(str)
    }
}

/**
 * Returns the permission named in the application's manifest metadata. It returns an empty string
 * when the key is absent or when the lookup throws, for example on missing metadata.
 */
fun getBroadcastPermission(context: Context): String {
    var str = ""
    try {
        val applicationContext = context.applicationContext
        val applicationInfo =
                applicationContext.packageManager.getApplicationInfo(
                        applicationContext.packageName,
                        PackageManager.GET_META_DATA
                )
        applicationInfo.metaData.getString("com.garmin.android.gncs.permission")?.let {
            GNCSCoreUtil.logDebug("PermissionUtil.getBroadcastPermission -> using perm '$it'")
            str = it
        }
    } catch (e: Exception) {
        GNCSCoreUtil.logError("PermissionUtil.getBroadcastPermission", e)
    }
    return str
}

fun sendPermissionsNeededBroadcast(appContext: Context) {
    val linkedList: ArrayList<String> = ArrayList()

    addIfNotGranted(linkedList, appContext, Manifest.permission.READ_PHONE_STATE)
    addIfNotGranted(linkedList, appContext, Manifest.permission.CALL_PHONE)
    addIfNotGranted(linkedList, appContext, Manifest.permission.READ_CALL_LOG)
    // ANSWER_PHONE_CALLS exists only from API 26, so it is checked only there.
    if (Build.VERSION.SDK_INT >= 26) {
        addIfNotGranted(linkedList, appContext, Manifest.permission.ANSWER_PHONE_CALLS)
    }
    addIfNotGranted(linkedList, appContext, Manifest.permission.SEND_SMS)
    // Nothing is sent when every checked permission is granted.
    if (linkedList.isEmpty()) {
        return
    }
    val intent = Intent(getPermissionBroadcastAction(appContext))
    intent.putStringArrayListExtra(
            "com.garmin.android.gncs.PERMISSIONS_NEEDED",
            linkedList
    )
    appContext.sendBroadcast(intent)
}

fun getPermissionBroadcastAction(context: Context): String {
    // Prefixing the package name keeps the action distinct for each app.
    return context.applicationContext.packageName + "/com.garmin.android.gncs.NOTIFICATION_REQUIRES_PERMISSION"
}
