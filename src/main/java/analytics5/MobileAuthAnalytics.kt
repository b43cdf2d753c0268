package analytics5

import android.os.Build
import analytics4.AnalyticEvent
import analytics4.Analytics
import analytics4.AnalyticsParameter
import com.garmin.android.library.mobileauth.analytic.AnalyticAttributeKey
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType
import java.util.HashMap
import java.util.Locale

/**
 * This object facilitates logging of analytics for the Mobile Auth module.
 */
internal object MobileAuthAnalytics {

    /**
     * Report a new Analytic event.
     *
     * @param eventType The type of event that is to be reported
     * @param attributes The additional attributes to attach to the [AnalyticEvent]
     */
    fun reportEvent(eventType: AnalyticEventType, attributes: Map<AnalyticAttributeKey, Any?>) {
        // Events from this object always go to the logger created under the "FIREBASE" name.
        val eventLogger = Analytics.createEventLogger("FIREBASE")

        val attrMap = HashMap<String, Any?>()
        // Keys are lowercased with Locale.US so the names stay the same whatever the device locale
        // is.
        attributes.forEach { (key, value) ->
            attrMap[key.name.lowercase(Locale.US)] = value
        }

        /** Add in all the built-in app attributes. */
        attrMap["android_model"] = Build.MODEL
        // The built-in attributes are written after the caller's attributes, so they replace any
        // caller key that lowercases to the same name.
        attrMap["android_mfg"] = Build.MANUFACTURER
        attrMap["os_ver"] = Build.VERSION.SDK_INT
        attrMap["lib"] = "mobile-auth"
        attrMap["lib_ver"] = "9.3.0"

        eventLogger.logEvent(AnalyticEvent(
            name = "MobAuth_${eventType.name}",
            parameters = attrMap.mapNotNull { (key, value) -> value?.let { AnalyticsParameter(key, it) } }
        ))
    }
}
