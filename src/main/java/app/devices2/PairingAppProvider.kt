/*
 * Supplies the set of apps through which a device can be paired.
 */
package app.devices2

import ui.devices.DevicePairingApp

interface PairingAppProvider {
    fun getPairingApps(): Set<DevicePairingApp>
}
