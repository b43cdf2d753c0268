/*
 * Reports permission state through ConnectionStatus2: supported means API 31 or later, enabled
 * means Bluetooth connect is granted, and connected means location is allowed all the time.
 */
package app.devicefeatures

import android.content.Context
import app.settings3.PermissionHelper
import status.ConnectionStatus2
import ui.accountdetails.LocationPermissionStatus

class LocationPermissions(private val context: Context) : ConnectionStatus2  {
    override val isSupported: Boolean get() = PermissionHelper.isApi31OrLater()
    override val isEnabled get() = PermissionHelper.isBluetoothConnectGranted(context)
    override val isConnected
        get() =
            PermissionHelper.getLocationPermissionStatus(context) ==
                LocationPermissionStatus.ALLOWED_ALL_TIME
}
