/*
 * Mutable holder that pairs a location header with a list of DeviceSetupState entries.
 */
package pairing.model

import app.weather.entity.LocationEntity

class DeviceSettingsState {
    var header: LocationEntity? = null
    var entries: List<DeviceSetupState> = emptyList()
}
