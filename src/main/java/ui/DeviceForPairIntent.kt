/*
 * Looks up a supported device for the given part numbers once device exploration work has
 * finished.
 */
package ui

import ui.devices.pairing.SupportedDevice

internal suspend fun MainActivity.deviceForPairIntent(knownPartNumbers: List<String>): SupportedDevice? {
    exploreDevicesRequester().waitForWorkToFinish()
    return exploreAccountService().findSupportedDevice(knownPartNumbers.toSet())
}
