/*
 * Tracks server rate limits per RateLimitGroup, derived from a request URL's host, so callers can
 * ask whether a credential type must wait. setRateLimit records when a group may be retried, using
 * the server's retry-after value or else the next step of a 1, 30, 60, 300, 600 second backoff.
 * clearRateLimit forgets a group, and getActiveRateLimit reports a record only until its retry
 * time has passed. All state lives in one concurrent map, and both writers are synchronized.
 */
package com.garmin.android.library.mobileauth.biz

import auth2.RateLimitData
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.CredentialType
import com.garmin.android.library.mobileauth.model.RateLimitGroup
import java.net.URL
import java.util.Calendar
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * manage server rate-limits
 */
internal object MobileAuthRateLimitMgr {
    /**
     * Kept sorted so that higher() can find the next backoff step.
     */
    private val defaultBackoffSeconds: TreeSet<Int> = sortedSetOf(1, 30, 60, 300, 600)

    /**
     * Holds at most one record per group; a new limit replaces the previous one.
     */
    private val rateLimitMap: ConcurrentMap<RateLimitGroup, RateLimitData> by lazy { ConcurrentHashMap(RateLimitGroup.values().size) }
    private val logger by lazy { MobileAuthUtil.getNamedLogger("MobileAuthRateLimitMgr") }

    @Synchronized
    fun clearRateLimit(url: URL) {
        val theRateLimitMap = rateLimitMap
        getRateLimitGroup(url)?.let {
            if (theRateLimitMap.remove(it) != null) {
                logger.debug("disabled rateLimitGroup [" + it.name)
            }
        }
    }

    @Synchronized
    fun setRateLimit(url: URL, serverResponseCode: Int, retryAfterSeconds: Int?) {
        getRateLimitGroup(url)?.let { rateLimitGroup ->
            val theRateLimitMap = rateLimitMap
            // A group's first limit without a server hint starts at 1 second. A repeat without a
            // hint climbs from the stored seconds.
            var secondsToApply: Int = if (!theRateLimitMap.containsKey(rateLimitGroup)) {
                retryAfterSeconds ?: getBackoffSeconds(null)
            } else {
                if (retryAfterSeconds != null) {
                    retryAfterSeconds
                } else {
                    // The stored seconds may have come from the server, so a stored 45 climbs to
                    // 60.
                    getBackoffSeconds(theRateLimitMap[rateLimitGroup]!!.retryAfterSeconds)
                }
            }

            // Both timestamps are UTC milliseconds, and the retry time is now plus secondsToApply.
            val now = MobileAuthUtil.getUtcCalendar().timeInMillis

            val futureCal = MobileAuthUtil.getUtcCalendar()
            futureCal.add(Calendar.SECOND, secondsToApply)

            val retryAfterCal = RateLimitData(serverResponseCode, now, secondsToApply, futureCal.timeInMillis)

            logger.warn("rate limit in effect for group ${rateLimitGroup.name} due to ${retryAfterCal.serverResponseCode} -> retryAfterSeconds[${retryAfterCal.retryAfterSeconds}], retryAfterTimestampUTC[${MobileAuthUtil.getDateFormatter().format(retryAfterCal.retryAfterTimestampUTC)}]")

            theRateLimitMap[rateLimitGroup] = retryAfterCal
        }
    }

    private fun getBackoffSeconds(currentSeconds: Int?): Int {
        if (currentSeconds == null) {
            return defaultBackoffSeconds.first()
        }

        // higher gives the next larger step and returns null past the top, so the result stays at
        // 600. For example, 30 gives 60, while 600 or 900 gives 600.
        return defaultBackoffSeconds.higher(currentSeconds) ?: defaultBackoffSeconds.last()
    }

    //can be null if no mapping is found for the host
    internal fun getRateLimitGroup(url: URL): RateLimitGroup? {
        val hostName = url.host

        val group: RateLimitGroup?
        when {
            // Matching is a case-insensitive substring test, checked in order, so a host
            // containing both connectapi and sso maps to DI.
            hostName.contains("connectapi", true) ||
                    hostName.contains("diauth", true) -> group = RateLimitGroup.DI

            //groups IT, SSO, Services together
            hostName.contains("sso", true) ||
                    hostName.contains("services", true) -> group = RateLimitGroup.IT

            else -> {
                // setRateLimit and clearRateLimit do nothing for unmapped hosts.
                group = null
                logger.warn("getRateLimitGroup: no mapping found for host [$hostName]")
            }
        }
        return group
    }

    fun getActiveRateLimit(credentialType: CredentialType): RateLimitData? {
        // The lookup uses the credential type's group, so all types sharing a group share one
        // limit.
        var data: RateLimitData? = rateLimitMap[credentialType.rateLimitGroup] ?: return null

        val now = MobileAuthUtil.getUtcCalendar().timeInMillis
        // An expired record is reported as null but stays in the map, so the next setRateLimit
        // still climbs from its seconds. At exactly the retry time, the limit is still active.
        if (now > data!!.retryAfterTimestampUTC) {
            logger.debug("isEnabled: no, ${data.retryAfterSeconds} seconds has passed for ${credentialType.name}")
            data = null
        }
        return data
    }
}
