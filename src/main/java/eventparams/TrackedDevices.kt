package eventparams

import analytics4.EventTracker

/**
 * Analytics parameter: how many devices a hunt session tracked.
 */
data class TrackedDevices(val count: UInt) : EventTracker.IntParameter {
    override val id: String = "tracked_devices"
    override val value: Int get() = count.toInt()
}
