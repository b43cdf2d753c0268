/*
 * Fetches weather for a location through a singleton that must be initialized before use. A cached
 * response that still holds current conditions is returned as is; one without conditions gets only
 * its conditions refreshed; otherwise conditions, daily forecast, alerts and hourly forecast are
 * fetched and combined into a new response that is cached in the background. Every request moves
 * one of two backoff deadlines, the cache TTL on success or the failure backoff on error, and
 * getWeather raises ApiSpamException if called before the relevant deadline. Helpers convert
 * between semicircles and degrees and check coordinate ranges.
 */
package com.garmin.net.weather

import android.location.Location
import android.os.Looper
import android.os.SystemClock
import com.garmin.net.weather.exception.ApiSpamException
import com.garmin.net.weather.exception.FailedHttpRequestException
import com.garmin.net.weather.model.WeatherEnvironment
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import weather.model.WeatherRequest
import weather.model.WeatherResponse
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import weather.request.AlertsHttpRequest
import weather.request.ConditionsHttpRequest
import weather.request.DailyForecastHttpRequest
import weather.request.HourlyForecastHttpRequest

object WeatherService {
    private var cacheMgr: WeatherCacheMgr? = null
    /**
     * Deadlines in SystemClock.elapsedRealtime milliseconds, where 0 means no wait; the forecast
     * deadline is moved by the alerts, daily and hourly fetches, so whichever finishes last sets
     * it.
     */
    private var forecastBackoffEnd = 0L
    private var conditionsBackoffEnd = 0L
    /**
     * Used as the backoff after any failed request, in place of the cache TTL.
     */
    private var failureBackoffMinutes = 0
    private val loggerLazy = lazy { LoggerFactory.getLogger("WTHR#Service") }
    private val logger: Logger
        get() = loggerLazy.value
    /**
     * SupervisorJob keeps one failed async fetch from cancelling its siblings or the scope; each
     * failure is rethrown to getWeather only when its deferred is awaited.
     */
    private val scope = CoroutineScope(CoroutineName("WeatherService") + SupervisorJob() + Dispatchers.Default)
    var isMBTester: () -> Boolean = { false }
        private set

    @JvmStatic
    fun initialize(cacheTTLMinutes: Int = 30, cacheMaxRangeMeters: Int = 4000, failureBackoffMinutes: Int = 5, currentConditionsCacheTTLMinutes: Int = cacheTTLMinutes, isMBTester: () -> Boolean = { false }) {
        this.isMBTester = isMBTester
        forecastBackoffEnd = 0L
        conditionsBackoffEnd = 0L
        this.failureBackoffMinutes = failureBackoffMinutes
        if (cacheMgr == null) {
            cacheMgr = WeatherCacheMgr(cacheTTLMinutes, cacheMaxRangeMeters, currentConditionsCacheTTLMinutes)
            logger.debug("initialized -> cacheTTLMinutes $cacheTTLMinutes, cacheMaxRangeMeters $cacheMaxRangeMeters, currentConditionsCacheTTLMinutes $currentConditionsCacheTTLMinutes")
        } else if (cacheMgr!!.getTimeoutMinutes() != cacheTTLMinutes || cacheMgr!!.getMaxRangeMeters() != cacheMaxRangeMeters || cacheMgr!!.getCurrentConditionsTimeoutMinutes() != currentConditionsCacheTTLMinutes) {
            cacheMgr = WeatherCacheMgr(cacheTTLMinutes, cacheMaxRangeMeters, currentConditionsCacheTTLMinutes)
            logger.warn("cache destroyed, reinitialized-> cacheTTLMinutes $cacheTTLMinutes, cacheMaxRangeMeters $cacheMaxRangeMeters, currentConditionsCacheTTLMinutes $currentConditionsCacheTTLMinutes")
        }
    }

    @JvmStatic
    suspend fun getWeather(weatherRequest: WeatherRequest) = withContext(Dispatchers.IO) {
        checkInitialized("getWeather")
        checkNotMainThread("getWeather")
        validateLocation("getWeather", weatherRequest.location)
        // The cached result selects one of three paths: it is returned when conditions are
        // present, conditions alone are refreshed when they are missing, and a full fetch runs
        // when nothing is cached.
        var cachedResponse = cacheMgr!!.getCurrentConditions(weatherRequest.location)
        val hasResponseFromCache = cachedResponse != null
        val currentConditionsExistInCache = cachedResponse?.getConditions() != null
        if (hasResponseFromCache && currentConditionsExistInCache) {
            return@withContext cachedResponse
        }
        // A conditions-only refresh checks the conditions deadline, while a full fetch checks only
        // the forecast deadline even though it also requests conditions.
        if (hasResponseFromCache) {
            checkBackoff("getWeather", conditionsBackoffEnd)
        }
        else {
            checkBackoff("getWeather", forecastBackoffEnd)
        }
        if (cachedResponse == null) {
            cachedResponse = WeatherResponse(
                timestamp = SystemClock.elapsedRealtime(),
                currentConditionsTimestamp = SystemClock.elapsedRealtime(),
                location = weatherRequest.location
            )
        }
        if (hasResponseFromCache) {
            // Only the current conditions are missing from the cached response
            return@withContext try {
                // The conditions request is made directly here rather than through
                // fetchConditions. The refreshed response is returned to the caller without a call
                // to saveToCache.
                val conditions = ConditionsHttpRequest(weatherRequest.environment, weatherRequest.tempUnit, weatherRequest.speedUnit, weatherRequest.location, weatherRequest.xGarminData).execute()
                setConditionsBackoff(cacheMgr!!.getCurrentConditionsTimeoutMinutes())
                cachedResponse.apply {
                    setCurrentConditionsTimestamp(SystemClock.elapsedRealtime())
                    setConditions(conditions)
                }
            }
            catch (e: FailedHttpRequestException) {
                // With failureBackoffMinutes 5 the next conditions-only call is blocked for 300000
                // ms.
                setConditionsBackoff(failureBackoffMinutes)
                throw e
            } catch (e: Exception) {
                setConditionsBackoff(failureBackoffMinutes)
                throw e
            }
        }

        // Alerts resolve to an empty list when not requested or for either CHINA environment, and
        // a null result from the fetch is also turned into an empty list.
        val alertDeferral = scope.async {
            if (!weatherRequest.includeAlerts) {
                return@async emptyList()
            }

            if (weatherRequest.environment != WeatherEnvironment.CHINA && weatherRequest.environment != WeatherEnvironment.CHINA_TEST) {
                return@async fetchAlertsObservable(weatherRequest) ?: emptyList()
            }
            else {
                return@async emptyList()
            }
        }
        val conditionsDeferral = scope.async {
            fetchConditions(weatherRequest)
        }
        val dailyDeferral = scope.async {
            fetchDailyForecast(weatherRequest)
        }
        // The timestamp is taken after the three requests start and before any result arrives, and
        // it is used for both response timestamps.
        val timestamp = SystemClock.elapsedRealtime()

        // If conditions fail, the exception surfaces here, while the daily and alert requests keep
        // running in the scope and still set their backoffs. The hourly request starts only after
        // both conditions and daily forecast have completed.
        val conditions = conditionsDeferral.await()
        val dailyForecast = dailyDeferral.await()
        val hourlyForecast = fetchHourlyForecast(weatherRequest)
        val alerts = alertDeferral.await()

        val weatherResponse = WeatherResponse(
            timestamp = timestamp,
            currentConditionsTimestamp = timestamp,
            location = weatherRequest.location,
            conditions = conditions,
            dayForecasts = dailyForecast,
            hourForecasts = hourlyForecast,
            alerts = alerts
        )
        // The response is returned before the cache write completes, and a failed write is only
        // logged.
        saveToCache(weatherResponse)
        return@withContext weatherResponse
    }

    private fun saveToCache(response: WeatherResponse) {
        scope.launch {
            try {
                cacheMgr?.setCurrentConditions(response)
            } catch (t: Throwable) {
                logger.error("saveToCache", t)
            }
        }
    }

    /**
     * Int arithmetic, so 5 minutes gives 300000; results stay exact only up to 35791 minutes.
     */
    private fun minutesToMillis(minutes: Int) = minutes * 60 * 1000

    private fun setForecastBackoff(nbrMinutes: Int) {
        forecastBackoffEnd = SystemClock.elapsedRealtime() + minutesToMillis(nbrMinutes)
        logger.debug("setEndpointCallBackoff: next call for [daily, hourly, alerts] available in $nbrMinutes minutes")
    }

    private fun setConditionsBackoff(nbrMinutes: Int) {
        conditionsBackoffEnd = SystemClock.elapsedRealtime() + minutesToMillis(nbrMinutes)
        logger.debug("setEndpointCallBackoff: next call for [current conditions] available in $nbrMinutes minutes")
    }

    /**
     * Example: with backoffEndMS 10000 and now 7000, the call is rejected with 3000 ms, shown as 3
     * seconds.
     */
    private fun checkBackoff(callerName: String, backoffEndMS: Long) {
        val now = SystemClock.elapsedRealtime()
        if (now < backoffEndMS) {
            val availableInMS = backoffEndMS - now
            val errorMsg = "attempting to call $callerName too soon, next call available in $availableInMS ms (${availableInMS / 1000} seconds)"
            logger.warn(errorMsg)
            throw ApiSpamException(errorMsg)
        }
    }

    /**
     * Used as the precondition that initialize has run, since every fetch dereferences cacheMgr
     * with !!.
     */
    private fun checkInitialized(callerName: String) {
        if (cacheMgr == null) {
            val errorMsg = "$callerName: WeatherService is not initialized"
            logger.error(errorMsg)
            throw IllegalAccessException(errorMsg)
        }
    }

    private fun checkNotMainThread(callerName: String) {
        if (isOnMainThread()) {
            val errorMsg = "$callerName: cannot be run on main thread"
            logger.error(errorMsg)
            throw IllegalAccessException(errorMsg)
        }
    }

    private fun validateLocation(callerName: String, location: Location) {
        if (!isValidLocation(location)) {
            val errorMsg = "$callerName: invalid location -> lat [${location.latitude}], long [${location.longitude}]"
            logger.error(errorMsg)
            throw IllegalArgumentException(errorMsg)
        }
    }

    /**
     * On success the forecast deadline moves forward by the cache TTL rather than the failure
     * backoff.
     */
    private suspend fun fetchAlertsObservable(weatherRequest: WeatherRequest) = withContext(Dispatchers.IO) {
        try {
            val alerts = AlertsHttpRequest(
                weatherRequest.environment,
                weatherRequest.location,
                weatherRequest.xGarminData
            ).execute()
            setForecastBackoff(cacheMgr!!.getTimeoutMinutes())
            alerts
        }
        catch (ex: FailedHttpRequestException) {
            setForecastBackoff(failureBackoffMinutes)
            throw ex
        } catch (ex: Exception) {
            setForecastBackoff(failureBackoffMinutes)
            throw ex
        }
    }

    /**
     * Passing updateCallBackoff false leaves the conditions deadline untouched on both success and
     * failure; getWeather always uses the default.
     */
    private suspend fun fetchConditions(request: WeatherRequest, updateCallBackoff: Boolean = true) = withContext(Dispatchers.IO) {
        try {
            val conditions = ConditionsHttpRequest(request.environment, request.tempUnit, request.speedUnit, request.location, request.xGarminData).execute()
            if (updateCallBackoff) {
                setConditionsBackoff(cacheMgr!!.getCurrentConditionsTimeoutMinutes())
            }
            conditions
        }
        catch (e: FailedHttpRequestException) {
            if (updateCallBackoff) {
                setConditionsBackoff(failureBackoffMinutes)
            }
            throw e
        } catch (e: Exception) {
            if (updateCallBackoff) {
                setConditionsBackoff(failureBackoffMinutes)
            }
            throw e
        }
    }

    private suspend fun fetchDailyForecast(request: WeatherRequest) = withContext(Dispatchers.IO) {
        try {
            val dailyForecast = DailyForecastHttpRequest(request.environment, request.tempUnit, request.dailyForecastNbrDays, request.location, request.xGarminData).execute()
            setForecastBackoff(cacheMgr!!.getTimeoutMinutes())
            dailyForecast
        }
        catch (ex: FailedHttpRequestException) {
            setForecastBackoff(failureBackoffMinutes)
            throw ex
        } catch (ex: Exception) {
            setForecastBackoff(failureBackoffMinutes)
            throw ex
        }
    }

    private suspend fun fetchHourlyForecast(request: WeatherRequest) = withContext(Dispatchers.IO) {
        // When zero or fewer hours are requested, no request is made and the forecast deadline is
        // left unchanged.
        if (request.hourlyForecastNbrHours <= 0) {
            return@withContext null
        }

        try {
            val hourlyForecast = HourlyForecastHttpRequest(request.environment, request.tempUnit, request.speedUnit, request.hourlyForecastNbrHours, request.location, request.xGarminData).execute()
            setForecastBackoff(cacheMgr!!.getTimeoutMinutes())
            hourlyForecast
        }
        catch (ex: FailedHttpRequestException) {
            setForecastBackoff(failureBackoffMinutes)
            throw ex
        } catch (ex: Exception) {
            setForecastBackoff(failureBackoffMinutes)
            throw ex
        }
    }

    // 2^31 semicircles correspond to 180 degrees
    @JvmStatic
    fun semicirclesToDegrees(semi: Long): Double {
        // Example: 1073741824 semicircles (2^30) give 90.0 degrees, and -2147483648 gives -180.0.
        return(semi.toDouble() * 180.0) / 2147483648L.toDouble()
    }

    @JvmStatic
    fun createLocation(decimalLatitude: Double, decimalLongitude: Double): Location {
        // Only latitude and longitude are set on the returned Location.
        val result = Location("")
        result.latitude = decimalLatitude
        result.longitude = decimalLongitude
        return result
    }

    @JvmStatic
    fun createLocationFromSemicircles(semicircleLatitude: Long, semicircleLongitude: Long): Location {
        return createLocation(semicirclesToDegrees(semicircleLatitude), semicirclesToDegrees(semicircleLongitude))
    }

    @JvmStatic
    fun degreesToSemicircles(dec: Double) = (dec * 2147483648L.toDouble() / 180.0).toLong()

    @JvmStatic
    fun isValidLocation(location: Location): Boolean {
        // The bounds are inclusive, so latitude ±90 and longitude ±180 count as valid.
        if ((location.latitude < -90.0) || (location.latitude > 90.0)) return false
        if ((location.longitude < -180.0) || (location.longitude > 180.0)) return false
        return true
    }

    fun hasCache() = cacheMgr != null

    /**
     * Compares threads rather than loopers, so the check is true only on the main looper's own
     * thread.
     */
    fun isOnMainThread() = Looper.getMainLooper().thread == Thread.currentThread()
}
