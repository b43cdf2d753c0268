/*
 * Decides whether the Bluetooth runtime permissions are in place by asking ActivityLauncher for
 * each permission's status and comparing it with PERMISSION_GRANTED.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.permissions.ActivityLauncher

class PermissionChecker {

    /**
     * Below Android 12 no permission is checked and the result is true; from Android 12 both
     * BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted.
     */
    fun hasPermissions(context: Context): Boolean {
        val permissionGroup = mutableListOf<String>()

        if (isAndroid12OrLater()) {
            permissionGroup.add(Manifest.permission.BLUETOOTH_SCAN)
            permissionGroup.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        return !isAndroid12OrLater() || hasAllPermissions(context, permissionGroup)
    }

    /**
     * An empty list gives true.
     */
    fun hasAllPermissions(context: Context, permissionGroup: List<String>): Boolean {
        return permissionGroup.all { isPermissionGranted(context, it) }
    }

    fun isAndroid12OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    fun isPermissionGranted(context: Context, permissionManifestString: String): Boolean {
        val permissionStatus = ActivityLauncher.checkPermission(context, permissionManifestString)
        return isGranted(permissionStatus)

    }

    fun isGranted(permissionStatus: Int): Boolean {
        return permissionStatus == PackageManager.PERMISSION_GRANTED
    }
}
