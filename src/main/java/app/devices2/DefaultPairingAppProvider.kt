/*
 * Chooses which pairing apps to offer from the Bluetooth hardware, resource flags and a services
 * availability check.
 */
package app.devices2

import android.bluetooth.BluetoothAdapter
import android.content.res.Resources
import app.playservices.ErrorDialogHelper
import com.garmin.android.apps.explore.R
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote
import ui.devices.DevicePairingApp

class DefaultPairingAppProvider(
    val resources: Resources,
    val servicesAvailability: ErrorDialogHelper,
    val gcmAppRemote: GcmAppRemote
) : PairingAppProvider {

    override fun getPairingApps(): Set<DevicePairingApp> {
        // No app is offered without an adapter, but a resource flag can make the code act as if
        // one is present.
        val hasBluetoothAdapter = BluetoothAdapter.getDefaultAdapter() != null ||
                resources.getBoolean(R.bool.pretend_bluetooth_adapter_present)
        return DevicePairingApp.values().filter {
            hasBluetoothAdapter && when (it) {
                DevicePairingApp.EXPLORE ->
                    resources.getBoolean(R.bool.explore_use_in_app_pairing)
                // CONNECT is offered when the services flag is off, or when the flag is on and the
                // availability helper reports services present.
                DevicePairingApp.CONNECT ->
                    !resources.getBoolean(R.bool.garmin_connect_requires_google_play_services) ||
                            servicesAvailability.isAvailable()
            }
        }.toSet()
    }
}
