/*
 * Hands out named event loggers that pass events to an AnalyticsLogger built for that one name,
 * and keeps a shared concurrent set of sinks.
 */
package analytics4

import com.garmin.analytics.AnalyticsLogger
import java.util.concurrent.CopyOnWriteArraySet

public object Analytics {
    internal val listeners = CopyOnWriteArraySet<AnalyticsSink>()
    
    @JvmStatic
    public fun createEventLogger(name: String): EventLogger {
        val eventLogger = createAnalyticsLogger(listOf(name))
        return object : EventLogger {
            override fun logEvent(event: AnalyticEvent, uploadImmediately: Boolean) {
                // OR-ing mutates the caller's event, so a true flag stays true: an event built
                // with false and logged with true is sent with true.
                event.uploadImmediately = event.uploadImmediately or uploadImmediately
                eventLogger.logEvent(event)
            }
        }
    }
    
    internal fun createAnalyticsLogger(serviceIds: List<String>): AnalyticsLogger = AnalyticsLogger(this, null, serviceIds)
}
