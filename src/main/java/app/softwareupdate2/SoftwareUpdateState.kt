/*
 * Models the screen's three states: loading, loaded with release notes and device info, or failed.
 */
package app.softwareupdate2

import device.unit.SoftwareUpdateReleaseNote

sealed class SoftwareUpdateState {
    object Loading : SoftwareUpdateState()
    data class Loaded(
        val softwareUpdateReleaseNotes: List<SoftwareUpdateReleaseNote>,
        val device: DeviceInfo,
    ) : SoftwareUpdateState()
    object Failed : SoftwareUpdateState()
}
