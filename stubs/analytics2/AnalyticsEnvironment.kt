// Stand-in for the analytics host service (the outside service that OMT device events are reported
// to). Only the members that the app's analytics code reads; nothing registers a host here, so
// EventTracker.host stays null and those events are dropped.
package analytics2

import android.content.Context

interface AnalyticsEnvironment {
    /** The context the host runs in; the network state sent with an event is read through it. */
    val context: Context

    /** The client identity reported with each event. */
    val config: AnalyticsConfig

    /** False while the app runs in the background; events then carry IsBackground = true. */
    val isAnalyticsEnabled: Boolean
}
