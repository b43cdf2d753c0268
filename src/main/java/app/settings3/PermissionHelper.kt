/*
 * Answers permission questions for location, notifications and Bluetooth connect, taking into
 * account the Android release in which each permission exists, and opens the app's system settings
 * page. Each check goes through isPermissionGranted, which compares
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED. The API-level helpers gate the
 * permissions that only newer releases define.
 */
package app.settings3

import androidx.core.content.ContextCompat
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import ui.accountdetails.LocationPermissionStatus

object PermissionHelper {
    /**
     * Either a coarse or a fine grant counts as location allowed. Before API 29 there is no
     * separate background permission, so any grant means all the time. From API 29 on, the
     * background permission decides between all the time and while using.
     */
    fun getLocationPermissionStatus(context: Context) = when {
        !isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) ->
            LocationPermissionStatus.NOT_ALLOWED
        !isApi29OrLater() -> LocationPermissionStatus.ALLOWED_ALL_TIME
        isPermissionGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) -> LocationPermissionStatus.ALLOWED_ALL_TIME
        else -> LocationPermissionStatus.ALLOWED_WHILE_USING
    }

    /**
     * True when location is allowed all the time, or when the user has put the background location request off
     * (dismissed its warning).
     */
    fun isBackgroundLocationPermissionGrantedOrDeferred(context: Context, deferred: Boolean): Boolean =
        getLocationPermissionStatus(context) == LocationPermissionStatus.ALLOWED_ALL_TIME || deferred

    /**
     * The notification permission exists only from API 33, so below that this is always false.
     */
    fun shouldRequestNotifications(context: Context) =
        isApi33OrLater() && !isPermissionGranted(context, Manifest.permission.POST_NOTIFICATIONS)

    /**
     * BLUETOOTH_CONNECT exists only from API 31, so earlier releases never need the request.
     */
    fun shouldRequestBluetoothConnect(context: Context) =
        isApi31OrLater() && !isPermissionGranted(context, Manifest.permission.BLUETOOTH_CONNECT)

    /**
     * The rationale is shown once at most, and never when location is already allowed all the
     * time.
     */
    fun shouldShowLocationRationale(context: Context, wasPreviouslyShown: Boolean): Boolean {
        if (getLocationPermissionStatus(context) != LocationPermissionStatus.ALLOWED_ALL_TIME) {
            return !wasPreviouslyShown
        }
        return false
    }

    /**
     * Below API 31 this counts as granted, because the permission does not exist there.
     */
    fun isBluetoothConnectGranted(context: Context) =
        if (!isApi31OrLater()) true else isPermissionGranted(context, Manifest.permission.BLUETOOTH_CONNECT)

    /**
     * An empty array returns true; the loop stops at the first missing permission.
     */
    fun hasAllPermissions(context: Context, permissionsArray: Array<String>): Boolean {
        for (permission in permissionsArray) {
            if (!isPermissionGranted(context, permission)) {
                return false
            }
        }
        return true
    }

    // Opens this app's details page in the system settings
    fun openAppSettings(context: Context) = with(context) {
        startActivity(Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package URI selects this app's entry on the application details screen.
            data = Uri.fromParts("package", packageName, null)
        })
    }

    fun isPermissionGranted(context: Context, permissionManifestString: String) = isGranted(ContextCompat.checkSelfPermission(context, permissionManifestString))

    fun isGranted(permissionStatus: Int) = permissionStatus == PackageManager.PERMISSION_GRANTED

    /**
     * P is API 28, Q is 29, S is 31 and TIRAMISU is 33.
     */
    fun isApi28OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    fun isApi29OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun isApi31OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    fun isApi33OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
