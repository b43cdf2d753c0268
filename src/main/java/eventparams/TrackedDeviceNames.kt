package eventparams

import analytics4.EventTracker

/**
 * Analytics parameter: the names of the devices recording at the same time, joined with "; ".
 */
data class TrackedDeviceNames(override val value: String) : EventTracker.StringParameter {
    override val id: String = "tracked_device_names"
}
