package com.garmin.net.weather

import android.location.Location
import android.os.SystemClock
import app.weather.dto.CurrentConditions
import app.weather.dto.WeatherAlert
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import weather.model.WeatherResponse

class WeatherCacheMgr(
  timeToLiveMinutes: Int,
  maxRangeMeters: Int,
  currentConditionsTimeToLiveMinutes: Int,
) {

  private val logger: Logger by lazy { LoggerFactory.getLogger("WTHR#CacheMgr") }

  private val lock: Any = Any()
  private var timeToLiveMillis: Int = 0
  private var currentConditionsTimeToLiveMillis: Int = 0
  private var maxRangeMeters: Int = 0
  private var currentConditions: WeatherResponse? = null

  init {
    // Timeouts below 1 throw IllegalArgumentException, so construction fails on them.
    setTimeoutMinutes(timeToLiveMinutes, currentConditionsTimeToLiveMinutes)
    setMaxRangeMeters(maxRangeMeters)
  }

  fun isCurrentConditionsExpired(currentTime: Long, cachedDataTimeMillis: Long): Boolean {
    when {
      // The comparison is strict. With a 60,000 ms TTL, data stamped at 1,000 is still valid at
      // 61,000 and expired at 61,001.
      cachedDataTimeMillis + currentConditionsTimeToLiveMillis < currentTime -> {
        logger.debug("cache entry for current conditions older $currentConditionsTimeToLiveMillis ms (EXPIRED)")
        return true
      }
      else                                                                   -> {
        logger.debug("cache entry for current conditions has not passed $currentConditionsTimeToLiveMillis ms expiration (NOT EXPIRED)")
        return false
      }
    }
  }

  /**
   * Calculates whether cached data is expired, i.e. whether [cachedDataTimeMillis]
   * plus [timeToLiveMillis] lies before [currentTime].
   * @param currentTime Represents a current time
   * @return true if the cached data is expired or false if data is still considered valid
   */
  fun isExpired(currentTime: Long, cachedDataTimeMillis: Long): Boolean {
    when {
      cachedDataTimeMillis + timeToLiveMillis < currentTime -> {
        logger.debug("cache entry older than $timeToLiveMillis ms (EXPIRED)")
        return true
      }
      else                                                  -> {
        logger.debug("cache entry has not passed $timeToLiveMillis ms expiration (NOT EXPIRED)")
        return false
      }
    }
  }

  fun isOutsideRange(currentLocation: Location, cachedLocation: Location): Boolean {
    val distanceFromCache: Float = currentLocation.distanceTo(cachedLocation)
    when {
      // distanceTo yields meters, and an entry exactly at maxRangeMeters still counts as in range.
      distanceFromCache > maxRangeMeters -> {
        logger.debug("cache entry outside $maxRangeMeters meter range")
        return true
      }
      else                               -> {
        logger.debug("cache entry within $maxRangeMeters meter range")
        return false
      }
    }
  }

  fun getCurrentConditions(currentLocation: Location): WeatherResponse? {
    // Pruning runs first, so the data is checked against this location before it is returned. The
    // read itself happens outside the lock.
    this.pruneCache(currentLocation)
    return this.currentConditions
  }

  fun setCurrentConditions(response: WeatherResponse) {
    synchronized(lock) {
      currentConditions = response
    }
  }

  fun pruneCache(location: Location) {
    // Cache ages use elapsedRealtime, so cached timestamps must come from the same clock. Alert
    // expiry below uses wall-clock seconds instead.
    val currentTime = SystemClock.elapsedRealtime()

    synchronized(lock) {

      // handle the current conditions

      currentConditions?.let {
        // A stale or distant response is dropped whole. Otherwise only its current conditions part
        // may be removed.
        if (isExpiredOrOutOfRange(currentTime, it.getTimestamp(), location, it.getLocation())) {
          // the conditions are not valid, so toss them!
          currentConditions = null
        } else {
          // the conditions are valid -
          // make adjustments

          val conditions: CurrentConditions? = it.getConditions()
          // check if the current conditions data has expired
          if (conditions == null || this.isCurrentConditionsExpired(currentTime, conditions.timestamp))
          // the current conditions (only data) has expired
          // however, this is NOT an invalid point request response
          // just remove only the current conditions data
          // in case there are forecast, alerts, etc... which may still be valid
          {
            currentConditions!!.setConditions(null)
          } else {
            currentConditions!!.setAreCurrentConditionsFromMobileCache(true)
          }
          // The flag is set on every prune that keeps the response, marking it as served from this
          // cache.
          currentConditions!!.setFromMobileCache(true)
        }
      }

      // handle the alerts

      currentConditions?.let {
        if (it.getAlerts() != null) {
          val alerts: List<WeatherAlert> = it.getAlerts()!!
          val epochSeconds: Long = System.currentTimeMillis() / 1000L
          var prunedAlerts: ArrayList<WeatherAlert>? = null
          for (alert in alerts) {
            // Alerts without an expiry time are dropped, and one expiring exactly now is kept.
            if (alert.epochExpireTime != null &&
              alert.epochExpireTime!!.toLong() >= epochSeconds
            ) {
              if (isExpiredOrOutOfRange(currentTime, alert.timestamp, location, alert.location)) {
                continue
              }
              if (prunedAlerts == null) {
                prunedAlerts = ArrayList<WeatherAlert>()
              }
              prunedAlerts.add(alert)
            }
          }
          if (prunedAlerts != null) {
            prunedAlerts.trimToSize()
          }
          // This becomes null rather than an empty list when no alert survives.
          currentConditions!!.setAlerts(prunedAlerts)
        }
      }

    }

  }

  /**
   * The range is not validated, unlike the timeouts. A negative range puts every entry out of
   * range.
   */
  fun setMaxRangeMeters(newMaxRangeMeters: Int) {
    logger.debug("setMaxRangeMeters: from $maxRangeMeters to $newMaxRangeMeters")
    maxRangeMeters = newMaxRangeMeters
  }

  fun setTimeoutMinutes(newCacheTimeout: Int, newCurrentConditionsTimeout: Int) {
    val errorMessage = StringBuilder("setTimeoutMinutes: ")
    if (newCacheTimeout < 1) {
      errorMessage.append(
        "(invalid 'newCacheTimeout' " +
          "$newCacheTimeout, must be >= 1)"
      )
    }
    if (newCurrentConditionsTimeout < 1) {
      errorMessage.append(
        "(invalid 'newCurrentConditionsTimeout' " +
          "$newCurrentConditionsTimeout, must be >= 1)"
      )
    }
    // Each invalid argument appends its own note, so both problems are reported in one exception
    // before any field changes.
    if (errorMessage.toString() != "setTimeoutMinutes: ") {
      errorMessage.toString().let {
        logger.error(it)
        throw IllegalArgumentException(it)
      }
    }
    // Minutes are multiplied as Int, so 30 minutes gives 1,800,000 ms, and anything above 35,791
    // minutes overflows the Int.
    timeToLiveMillis = (newCacheTimeout * 60000)
    // The current conditions TTL never exceeds the general TTL. Asking for 60 with a cache timeout
    // of 30 stores 30 minutes for both.
    if (newCurrentConditionsTimeout > newCacheTimeout) {
      currentConditionsTimeToLiveMillis = timeToLiveMillis
      logger.debug(
        "setTimeoutMinutes: [daily, hourly, alerts -> $newCacheTimeout]," +
          " [current conditions -> $newCacheTimeout]"
      )
    } else {
      currentConditionsTimeToLiveMillis = (newCurrentConditionsTimeout * 60000)
      logger.debug(
        "setTimeoutMinutes: [daily, hourly, alerts -> $newCacheTimeout]," +
          " [current conditions -> $newCurrentConditionsTimeout]"
      )
    }
  }

  /**
   * This reports the capped value, which may differ from what was passed to setTimeoutMinutes.
   */
  fun getCurrentConditionsTimeoutMinutes(): Int {
    return currentConditionsTimeToLiveMillis / 60000
  }

  fun getMaxRangeMeters(): Int {
    return maxRangeMeters
  }

  fun getTimeoutMinutes(): Int {
    return timeToLiveMillis / 60000
  }

  /**
   * Calculates whether cached data is expired based upon TTL or the [WeatherCacheMgr.isOutsideRange].
   * @param currentTime Represents a current time
   * @return true if data is expired or false if data is still considered valid
   */
  fun isExpiredOrOutOfRange(
    currentTime: Long,
    cachedDataTimeMillis: Long,
    currentLocation: Location,
    cachedLocation: Location,
  ): Boolean {
    return (isExpired(currentTime, cachedDataTimeMillis) || isOutsideRange(currentLocation, cachedLocation))
  }
}
