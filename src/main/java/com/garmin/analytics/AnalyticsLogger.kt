package com.garmin.analytics

import analytics4.Analytics
import analytics4.AnalyticEvent
import analytics4.AnalyticsSink
import kotlin.reflect.KClass
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Log event to specified analytic listeners.
 *
 * @param analyticsHelper [Analytics] instance to log to.
 * @param types List of [AnalyticsSink] class types to log to.
 * @param typeIds List of [AnalyticsSink.getId] to log to.
 */
class AnalyticsLogger(
    private val analyticsHelper: Analytics,
    private val types: List<KClass<out AnalyticsSink>>?,
    private val typeIds: List<String>?
) {
    private val logger: Logger by lazy { LoggerFactory.getLogger("AnalyticsLogger") }

    fun logEvent(event: AnalyticEvent) {
        // Pick the listeners to send to: by id, else by class, else all of them.
        val filteredList = when {
            // A non-empty typeIds wins, and types is then ignored.
            !typeIds.isNullOrEmpty() -> {
                analyticsHelper.listeners.filter {
                    typeIds.contains(it.id)
                }
            }
            !types.isNullOrEmpty() -> {
                analyticsHelper.listeners.filter {
                    // This is an exact class match, so subclasses of a listed type are not
                    // selected.
                    types.contains(it::class)
                }
            }
            else -> analyticsHelper.listeners
        }

        filteredList.forEach {
            // A throwing sink is logged and skipped, so the remaining sinks still get the event.
            try {
                // A sink with no filters receives every event.
                if (it.filters.orEmpty().all { f -> f.matches(event) }) {
                    it.onEvent(event)
                }
            } catch (ex: Exception) {
                logger.warn("${it.id} - ${ex.message}")
            }
        }
    }
}
