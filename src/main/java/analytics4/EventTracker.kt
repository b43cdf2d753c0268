package analytics4

import analytics2.AnalyticsEnvironment
import com.garmin.android.lib.garminmobileanalytics.dto.Event
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType

public interface EventTracker {
    public fun enableCollection()
    
    /**
     * FirebaseEventTracker accepts only StringParameter and IntParameter, and throws on any other
     * type.
     */
    public fun logEvent(event: EventName, vararg parameters: EventParameter)
    
    public fun logSimpleEvent(event: EventName)
    
    public interface EventName {
        public val id: String
    }
    
    public interface EventParameter {
        public val id: String
    }
    
    public interface IntParameter : EventParameter {
        public val value: Int
    }
    
    public interface StringParameter : EventParameter {
        public val value: String
    }

    public companion object {
        /** The analytics host that OMT device events are reported to; null until one registers. */
        @Volatile
        public var host: AnalyticsEnvironment? = null

        /** Whether an analytics host has registered, so that OMT events are reported (and their upload logged). */
        public val isEnabled: Boolean
            get() = host != null

        /**
         * Logs an OMT device event under its type's event name, with the event as its one "Event"
         * parameter, to the "OMT" sinks.
         */
        public fun track(eventType: AnalyticEventType, event: Event, timestamp: Long, uploadImmediately: Boolean) {
            Analytics.createEventLogger("OMT").logEvent(
                AnalyticEvent(eventType.omtEventTypeValue, listOf(AnalyticsParameter("Event", event)), uploadImmediately, timestamp)
            )
        }
    }
}
