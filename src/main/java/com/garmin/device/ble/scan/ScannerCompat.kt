/*
 * Decides whether a BLE scan should start for an optional Bluetooth device, using runtime
 * permissions chosen by Android API level and the system location mode. shouldScan drives the
 * flow. It sets the warning tag, then checks bond-state permissions so that an already bonded
 * device is skipped. It then checks scan permissions and allows a scan only when there is no
 * device or its type is unknown. checkPermissionsFor looks up the permission pair for the running
 * SDK in the companion table, and checkPermissions tests each entry, handing location entries to
 * the location helpers. Warnings reach the optional logger only when the constructor flag asks for
 * them.
 */
package com.garmin.device.ble.scan

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.garmin.device.ble.scan.ScannerCompat.Companion.PermissionCheckAction
import org.slf4j.Logger

/**
 * device may be null; shouldScan then skips the bond check and allows a scan whenever the scan
 * permissions pass.
 */
class ScannerCompat(
    private val ctx: Context,
    private val device: BluetoothDevice?,
    private val logger: Logger?,
    private val logWarnIfPermissionsNotSatisfied: Boolean,
) {

    /**
     * Permissions are tested in array order and all stops at the first false. The return
     * statements inside the inline lambda leave checkPermissions itself. For example, on API 30
     * with BLUETOOTH_ADMIN granted and fine location granted, the result is simply whether
     * location mode is on.
     */
    private fun checkPermissions(action: PermissionCheckAction, permissions: Array<String>): Boolean {
        return permissions.all { permission ->
            when {
                // The marker entry is never passed to checkSelfPermission, because this branch
                // always matches it first; either location permission plus location mode on
                // satisfies it.
                permission == "LOCATION_COARSE_OR_FINE" -> checkLocationPermission()
                permission == Manifest.permission.ACCESS_FINE_LOCATION && !hasFineLocationPermission() -> {
                    logWarning("not granted [$permission] to perform $action")
                    return false
                }
                // fine location decides the result on its own
                permission == Manifest.permission.ACCESS_FINE_LOCATION -> return isLocationModeOn()

                // fallback - result of the plain permission check
                else -> (ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED).also { isGranted ->
                    if (!isGranted) {
                        logWarning("not granted [$permission] to perform $action")
                    }
                }
            }
        }
    }

    /**
     * Requires at least one of the coarse or fine location permissions, and location mode turned on.
     */
    private fun checkLocationPermission(): Boolean {
        // Only the case where both coarse and fine are missing fails here and logs the warning.
        if (!hasAnyLocationPermission()) {
            logWarning("not granted, at least one of [${Manifest.permission.ACCESS_COARSE_LOCATION}], [${Manifest.permission.ACCESS_FINE_LOCATION}]")
            return false
        }
        return isLocationModeOn()
    }

    @SuppressLint("scope")
    private fun isLocationModeOn(): Boolean {
        // location mode must not be off
        var isLocationGranted = false
        try {
            // If the setting is missing, SettingNotFoundException is thrown; it is logged and the
            // result stays false.
            val locationMode = Settings.Secure.getInt(ctx.contentResolver, Settings.Secure.LOCATION_MODE)
            isLocationGranted = locationMode != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            // logger.error returns Unit, so printStackTrace runs only when logger is null.
            logger?.error("isLocationModeOn", e) ?: e.printStackTrace()
        }
        if (!isLocationGranted) {
            logWarning("location not enabled")
        }
        return isLocationGranted
    }

    private fun logWarning(text: String) {
        // A warning needs both this flag and a non-null logger; otherwise a failed check is
        // reported only through the returned Boolean.
        if (logWarnIfPermissionsNotSatisfied) {
            logger?.warn("$checkPermissionsTag: Android API ${Build.VERSION.SDK_INT}, $text")
        }
    }

    /**
     * Prefix for warning lines; only shouldScan assigns it, so it is null before the first
     * shouldScan call.
     */
    private var checkPermissionsTag: String? = null

    /**
     * On SDK 31 and above, SCAN checks only BLUETOOTH_SCAN and GET_BOND_STATE checks only
     * BLUETOOTH_CONNECT.
     */
    fun checkPermissionsFor(action: PermissionCheckAction): Boolean {
        return when (action) {
            PermissionCheckAction.GET_BOND_STATE -> {
                checkPermissions(action, getBondStatePermissions())
            }
            PermissionCheckAction.SCAN -> {
                checkPermissions(action, getScanPermissions())
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun shouldScan(): Boolean {
        checkPermissionsTag = "shouldScan"
        if (device != null) {
            // skip already bonded devices
            if (checkPermissionsFor(PermissionCheckAction.GET_BOND_STATE)) {
                if (BluetoothDevice.BOND_BONDED == device.bondState) {
                    return false
                }
            }
        }
        // Without the scan permissions the answer is false, whatever the device state.
        return if (checkPermissionsFor(PermissionCheckAction.SCAN)) {
            // scan only when there is no device or its type is still unknown
            return device == null || device.type == BluetoothDevice.DEVICE_TYPE_UNKNOWN
        } else false
    }

    /**
     * Lookup takes the entry with the highest key not above the SDK level. Levels below every key
     * fall back to the first entry, which is API 21 because mapOf keeps insertion order. For
     * example, SDK 33 uses the API 31 entry.
     */
    private fun permissionsForSdk() = (permissionsByApiLevel.entries.lastOrNull { it.key <= Build.VERSION.SDK_INT } ?: permissionsByApiLevel.entries.first()).value
    /**
     * First half of the pair: the permissions needed to read the bond state.
     */
    private fun getBondStatePermissions() = permissionsForSdk().first
    /**
     * Second half of the pair: the permissions needed to start a scan.
     */
    private fun getScanPermissions() = permissionsForSdk().second

    @SuppressLint("scope")
    private fun hasCoarseLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("scope")
    private fun hasAnyLocationPermission(): Boolean {
        return hasFineLocationPermission() || hasCoarseLocationPermission()
    }

    @SuppressLint("scope")
    private fun hasFineLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    companion object {

        // KVP ApiLevel -> Pair first: permissionsForBondState | second: permissionsForStartScan
        private val permissionsByApiLevel = mapOf(
            21 to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN)
            ),
            22 to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN)
            ),
            Build.VERSION_CODES.M to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, "LOCATION_COARSE_OR_FINE")
            ),
            24 to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, "LOCATION_COARSE_OR_FINE")
            ),
            25 to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, "LOCATION_COARSE_OR_FINE")
            ),
            26 to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, "LOCATION_COARSE_OR_FINE")
            ),
            27 to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, "LOCATION_COARSE_OR_FINE")
            ),
            28 to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, "LOCATION_COARSE_OR_FINE")
            ),
            Build.VERSION_CODES.Q to Pair( // require API 29
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION)
            ),
            Build.VERSION_CODES.R to Pair( // require API 30
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION)
            ),
            Build.VERSION_CODES.S to Pair( // require API 31
                arrayOf(Manifest.permission.BLUETOOTH_CONNECT),
                arrayOf(Manifest.permission.BLUETOOTH_SCAN)
            ),
        )

        /**
         * Chooses which half of the table's Pair checkPermissionsFor passes on.
         */
        enum class PermissionCheckAction {
            GET_BOND_STATE, SCAN;
        }
    }
}
