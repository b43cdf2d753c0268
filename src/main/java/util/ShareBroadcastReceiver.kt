/*
 * Logs a GpxExport analytics event for each broadcast it receives. analyticsTracker must be
 * assigned before onReceive runs, or the lateinit access throws.
 */
package util

import analytics.ExploreAnalytics
import android.content.Context
import android.content.Intent
import analytics4.EventTracker
import receivers.BaseBroadcastReceiver

class ShareBroadcastReceiver : BaseBroadcastReceiver() {
    lateinit var analyticsTracker: EventTracker

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        analyticsTracker.logSimpleEvent(ExploreAnalytics.Event.GpxExport)
    }
}
