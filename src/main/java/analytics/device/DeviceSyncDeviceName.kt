/*
 * Wraps a string as an event-tracker string parameter, always reported under id "device".
 */
package analytics.device

import analytics4.EventTracker

data class DeviceSyncDeviceName(override val value: String) : EventTracker.StringParameter {
    override val id = "device"
}
