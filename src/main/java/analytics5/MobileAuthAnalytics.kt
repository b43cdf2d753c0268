package analytics5

import analytics4.AnalyticEvent
import analytics4.Analytics
import com.garmin.android.library.mobileauth.analytic.AnalyticAttributeKey
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType

/**
 * Reports the sign-in library's analytic events through the app's analytics loggers; each
 * attribute is sent under its key's name in lower case.
 */
object MobileAuthAnalytics {

    @JvmStatic
    fun reportEvent(eventType: AnalyticEventType, eventAttributes: Map<AnalyticAttributeKey, String>? = null) {
        val parameters = eventAttributes?.entries?.associate { it.key.name.lowercase() to (it.value as Any) }
        Analytics.createEventLogger("FIREBASE").logEvent(AnalyticEvent(eventType.name.lowercase(), parameters))
    }
}
