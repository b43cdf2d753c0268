package eventparams

import analytics4.EventTracker

/**
 * Analytics parameter: how many dogs a hunt session tracked.
 */
data class TrackedDogs(val count: UInt) : EventTracker.IntParameter {
    override val id: String = "tracked_dogs"
    override val value: Int get() = count.toInt()
}
