/*
 * Collects attributes for an OMT analytic event in a map and turns them into an AnalyticEvent.
 * Callers set UnitInfo and, if wanted, ErrorInfo, LibraryVersion or Result first. build then calls
 * populate, which adds ClientInfo from the supplied function, a background flag and network state
 * from the environment. It then wraps the map with the event name and the mandatory flag.
 * buildDefault does the same with the current EventTracker host, returning null when there is
 * none.
 */
package com.garmin.analytics.omt

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import analytics2.AnalyticsConfig
import analytics2.AnalyticsEnvironment
import analytics4.EventTracker
import analytics4.AnalyticEvent
import com.garmin.android.lib.garminmobileanalytics.OmtAnalytics
import com.garmin.android.lib.garminmobileanalytics.ResultType
import com.garmin.android.lib.garminmobileanalytics.dto.ClientInfo
import com.garmin.android.lib.garminmobileanalytics.dto.ErrorInfo
import com.garmin.android.lib.garminmobileanalytics.dto.UnitInfo

open class OmtAnalyticEventBuilder(private val eventName: String, private val clientInfoFunc: (omtClientInfo: AnalyticsConfig) -> ClientInfo) {

    companion object {

        /**
         * Mutates the receiver in place through apply and returns the same instance. Each of its
         * four strings is passed through OmtAnalytics.truncateMessage.
         */
        internal fun ErrorInfo.sanitizeErrorInfo(): ErrorInfo = this.apply {
            OmtAnalytics.run {
                errorMessage = truncateMessage(errorMessage)
                errorGroupName = truncateMessage(errorGroupName)
                errorStackTrace = truncateMessage(errorStackTrace)
                errorType = truncateMessage(errorType)
            }
        }

        private fun createClientInfo(omtClientInfo: AnalyticsConfig): ClientInfo = ClientInfo(omtClientInfo.deviceGuid, omtClientInfo.applicationInfo, omtClientInfo.operatingSystemInfo)
    }

    /**
     * The single map this builder fills; getAttributes returns it directly, so callers can change
     * it too.
     */
    private val attributes = HashMap<String, Any>()

    fun getAttributes() = attributes

    /**
     * Copied onto each event at build time.
     */
    var mandatory = false

    /**
     * Builds ClientInfo from the config's deviceGuid, applicationInfo and operatingSystemInfo.
     */
    constructor(eventName: String) : this(
        eventName = eventName,
        clientInfoFunc = Companion::createClientInfo
    )

    /**
     * Create a pre-populated (ClientInfo, IsBackground, NetworkInfo) event for delegating.
     * @param omtAnalyticDelegate The delegate
     */
    open fun build(omtAnalyticDelegate: AnalyticsEnvironment): AnalyticEvent {
        populate(omtAnalyticDelegate)
        val event = AnalyticEvent(eventName, attributes)
        event.mandatory = mandatory
        return event
    }

    /**
     * Populate (ClientInfo, IsBackground, NetworkInfo) from the delegate.
     * UnitInfo must already be set.
     * @param omtAnalyticDelegate the delegate
     */
    fun populate(omtAnalyticDelegate: AnalyticsEnvironment) {
        // Throws IllegalArgumentException when setUnitInfo has not been called, so build fails the
        // same way.
        require(attributes.containsKey("UnitInfo")) { "Missing UnitInfo" }
        attributes["ClientInfo"] = clientInfoFunc(omtAnalyticDelegate.config)
        // IsBackground is true exactly when the environment reports analytics as disabled.
        attributes["IsBackground"] = !omtAnalyticDelegate.isAnalyticsEnabled
        // If the service or the active network is missing, the fields fall back to the UNKNOWN
        // state name and empty type and subtype strings.
        val connectivityManager = omtAnalyticDelegate.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = connectivityManager?.activeNetworkInfo
        attributes["NetworkInfo"] = com.garmin.android.lib.garminmobileanalytics.dto.NetworkInfo(
            activeNetwork?.state?.name ?: NetworkInfo.State.UNKNOWN.name,
            activeNetwork?.typeName ?: "",
            activeNetwork?.subtypeName ?: ""
        )
    }

    /**
     * Create a default event using the current delegate, or null if there is none.
     */
    fun buildDefault(): AnalyticEvent? = EventTracker.host?.let { build(it) }

    /**
     * Set ErrorInfo, truncating its strings.
     */
    fun setErrorInfo(error: ErrorInfo) {
        // The caller's ErrorInfo object itself is modified.
        attributes["ErrorInfo"] = error.sanitizeErrorInfo()
    }

    fun setLibraryVersion(version: String) {
        attributes["LibraryVersion"] = version
    }

    fun setResult(result: ResultType) {
        // Stores the enum's jsonValue rather than the enum itself.
        attributes["Result"] = result.jsonValue
    }

    /**
     * Set UnitInfo; it is required before [populate].
     */
    fun setUnitInfo(unitInfo: UnitInfo) {
        // Overwrites any earlier UnitInfo; this key is what populate checks.
        attributes["UnitInfo"] = unitInfo
    }
}
