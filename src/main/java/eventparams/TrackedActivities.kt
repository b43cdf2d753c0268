package eventparams

import analytics4.EventTracker

/**
 * Analytics parameter: the activities recorded at the same time, joined with "; ".
 */
data class TrackedActivities(override val value: String) : EventTracker.StringParameter {
    override val id: String = "tracked_activities"
}
