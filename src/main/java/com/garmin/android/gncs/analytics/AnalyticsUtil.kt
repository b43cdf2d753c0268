/*
 * Logs analytics events through a logger created for "FIREBASE" and attaches device and library
 * fields to every event. The one-argument overload passes no extras.
 */
package com.garmin.android.gncs.analytics

import android.os.Build
import analytics4.Analytics
import analytics4.AnalyticEvent
import analytics4.EventLogger

fun logEvent(eventType: AnalyticEventType, map: Map<String, Any>?) {
    var mapToLog: Map<String, Any> = mapOf("android_model" to Build.MODEL,
                                           "android_mfg" to Build.MANUFACTURER,
                                           "os_ver" to Build.VERSION.SDK_INT,
                                           "lib" to "gncs-all-modules",
                                           "lib_ver" to "7.3.0")
    // Caller entries are added after the defaults, so a caller key such as "os_ver" replaces the
    // default value. A null or empty map logs only the defaults.
    if (map != null && !map.isEmpty()) {
        val mergedMap = HashMap<String, Any>()
        mergedMap.putAll(mapToLog)
        mergedMap.putAll(map)
        mapToLog = mergedMap
    }
    val logger: EventLogger = Analytics.createEventLogger("FIREBASE")
    logger.logEvent(AnalyticEvent(eventType.eventName, mapToLog))
}

fun logEvent(eventType: AnalyticEventType) {
    logEvent(eventType, null)
}
