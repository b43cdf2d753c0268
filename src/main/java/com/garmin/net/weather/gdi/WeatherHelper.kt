/*
 * Finds the location for weather requests and builds the WeatherRequest sent for each device
 * request message. getLocation first reads the saved location source from a private
 * shared-preferences file. STATIC returns the stored default location. Otherwise it checks
 * location settings and permissions and then tries, in order, the device's coordinates, the
 * phone's cached fixes, one network fix and finally the last location it returned. The
 * lastLocation field holds that last result across calls. isForeground, set by lifecycle events,
 * decides which permission is checked. Companion functions manage the preference keys and wrap a
 * helper in a WeatherDataHandler.
 */
package com.garmin.net.weather.gdi

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import ch.qos.logback.classic.Logger
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.garmin.net.weather.WeatherService
import com.garmin.net.weather.model.SpeedUnit
import com.garmin.net.weather.model.TemperatureUnit
import com.garmin.net.weather.model.WeatherEnvironment
import gfdi.messaging.DeviceInfo
import app.logging.GloggerApi
import util.SdkVersion
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import weather.model.GarminData
import weather.model.WeatherRequest

@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
open class WeatherHelper(
  val appContext: Context,
  val delegate: Delegate,
  @JvmField val shouldIncludeAlerts: (DeviceInfo) -> Boolean,
  @JvmField val onPhoneLocationError: (List<LocationError>) -> Unit,
) : LifecycleEventObserver {

  /**
   * WeatherService is initialized only when it has no cache yet, so creating more helpers skips
   * that step.
   */
  init {
    if (!WeatherService.hasCache()) {
      WeatherService.initialize()
    }
  }

  companion object {
    /**
     * One logger shared by every instance and by the companion functions.
     */
    @JvmField
    val LOG: Logger = GloggerApi.getLogger("WTHR#WeatherHelper")

    /**
     * Asks every provider that matches a cost-allowed Criteria and returns the first cached fix in
     * provider order. Passing false to getProviders includes disabled providers. It does not
     * request a fresh fix. It returns null when there is no location service or no provider has a
     * cached fix.
     */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(context: Context): Location? {
      val mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
      mLocationManager?.let {
        val criteria = Criteria()
        criteria.setCostAllowed(true)
        val providers: List<String> = mLocationManager.getProviders(criteria, false)
        for (providerId in providers) {
          val location = mLocationManager.getLastKnownLocation(providerId)
          if (location != null) {
            return location
          }
        }
      }
      return null
    }

    /**
     * Default coordinates are stored as semicircle Longs and converted to degrees. A location
     * comes back only when both keys exist and isValidLocation accepts the result. The 200L
     * defaults are never read, because both keys are checked first.
     */
    fun getUserDefaultLocation(context: Context): Location? {
      val preferences = getPreferences(context)
      return if (preferences.contains("key_user_default_weather_latitude") && preferences.contains("key_user_default_weather_longitude")) {
        val latitudeSemicircles = preferences.getLong("key_user_default_weather_latitude", 200L)
        val longitudeSemicircles = preferences.getLong("key_user_default_weather_longitude", 200L)
        with(Location("user_preference")) {
          latitude = WeatherService.semicirclesToDegrees(latitudeSemicircles)
          longitude = WeatherService.semicirclesToDegrees(longitudeSemicircles)
          if (WeatherService.isValidLocation(this)) {
            this
          } else {
            null
          }
        }
      } else {
        null
      }
    }

    /**
     * Stores the enum ordinal, and a null source is saved as PHONE. Reordering
     * WeatherLocationSource would change what the saved ordinals mean.
     */
    @SuppressLint("ApplySharedPref")
    fun setPreferredLocationSource(context: Context, source: WeatherLocationSource?) {
      getPreferences(context).edit()
        .putInt("key_user_preferred_weather_location_source", (source ?: WeatherLocationSource.PHONE).ordinal)
        .apply()
    }

    /**
     * A value that was never set reads as -1 and, like any unknown ordinal, throws
     * IllegalStateException. Callers must expect the throw, which getLocation catches with
     * runCatching.
     */
    fun getPreferredLocationSource(context: Context): WeatherLocationSource? {
      val preferenceValue = getPreferences(context).getInt("key_user_preferred_weather_location_source", -1)
      return when (preferenceValue) {
        WeatherLocationSource.PHONE.ordinal  -> WeatherLocationSource.PHONE
        WeatherLocationSource.STATIC.ordinal -> WeatherLocationSource.STATIC
        else                                 -> {
          throw IllegalStateException(
            "preference value [$preferenceValue] not recognized"
          )
        }
      }
    }

    fun getPreferences(context: Context): SharedPreferences {
      return context.getSharedPreferences("key_weather_lib_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Builds a plain WeatherHelper. To use a subclass, pass it to wrapHelper directly.
     */
    fun createDataHandler(
      appContext: Context,
      delegate: Delegate,
      shouldIncludeAlerts: (DeviceInfo) -> Boolean,
      onPhoneLocationError: (List<LocationError>) -> Unit,
    ): WeatherDataHandler {
      return wrapHelper(
        WeatherHelper(
          appContext,
          delegate,
          shouldIncludeAlerts,
          onPhoneLocationError,
        )
      )
    }

    /**
     * Generic so that a subclass overriding buildRequest or getLocation can be wrapped as it is.
     */
    fun <T : WeatherHelper> wrapHelper(customHelper: T): WeatherDataHandler {
      return WeatherDataHandler(customHelper)
    }
  }

  /**
   * Sent through onPhoneLocationError only when the phone location is unusable and the request's
   * own coordinates are invalid.
   */
  enum class LocationError {
    PERMISSION_NOT_GRANTED,
    NOT_ENABLED,
    PERMISSION_NOT_GRANTED_ACCESS_BACKGROUND_LOCATION,
  }

  interface Delegate {
    val environment: ConnectEnvironment
    val accessToken: String?
    fun refreshToken()
  }

  /**
   * Persisted by ordinal (PHONE = 0, STATIC = 1), so declaration order is part of the stored
   * format.
   */
  enum class WeatherLocationSource {
    PHONE,
    STATIC,
  }

  /**
   * Starts true, so a helper that has not yet seen a lifecycle event is treated as foreground and
   * checked for fine or coarse permission.
   */
  @JvmField
  protected val isForeground: AtomicBoolean = AtomicBoolean(true)

  /**
   * Set by each successful lookup, by the static source (even to null) and by the request's
   * coordinates when it is still empty. It is returned whenever fresher sources fail, so it can be
   * null.
   */
  @JvmField
  protected var lastLocation: Location? = null

  /**
   * Units are always Celsius and metres per second. The forecast length comes from the message's
   * hour byte, and alerts are included per device through shouldIncludeAlerts.
   */
  open fun buildRequest(
    deviceInfo: DeviceInfo,
    request: WeatherRequestMessage,
    environment: WeatherEnvironment,
    location: Location,
    xGarminData: GarminData,
  ): WeatherRequest {
    return WeatherRequest(
      environment,
      location,
      xGarminData,
      TemperatureUnit.CELSIUS,
      SpeedUnit.METERS_PER_SECOND,
      hourlyForecastNbrHours = request.hoursOfForecast.toInt(),
      includeAlerts = shouldIncludeAlerts(deviceInfo)
    )
  }

  /**
   * Returns false unless a subclass overrides it.
   */
  open fun isAlertsSupported(): Boolean = false

  /**
   * Uses the first locale of the app's current configuration as a language tag, for example
   * "en-US".
   */
  open val languageTag: String
    get() = appContext.resources.configuration.locales.get(0).toLanguageTag()

  /**
   * Only START and STOP change the flag. The helper must be added as an observer of a lifecycle
   * for these events to arrive.
   */
  override fun onStateChanged(
    source: LifecycleOwner,
    event: Lifecycle.Event,
  ) {
    when (event) {
      Lifecycle.Event.ON_START -> isForeground.set(true)
      Lifecycle.Event.ON_STOP  -> isForeground.set(false)
      else                     -> {}
    }
  }

  /**
   * Either fine or coarse permission is enough.
   */
  fun hasLocationPermission(): Boolean {
    return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) ||
      PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
  }

  /**
   * Checked by getLocation only in the background and only from Android Q upward.
   */
  fun hasBackgroundLocationPermission(): Boolean {
    return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
  }

  /**
   * Completes a network lookup. A non-null fix is rebuilt from its latitude and longitude, stored
   * as lastLocation and resumed. A null fix resumes with the previous lastLocation. It must run at
   * most once per continuation, because a second resume throws.
   */
  fun handleLocationResult(
    provider: String,
    location: Location?,
    cont: Continuation<Location?>,
  ) {
    if (location != null) {
      with(WeatherService.createLocation(location.latitude, location.longitude)) {
        lastLocation = this
        LOG.debug("getDeviceLocation($provider): lat[${latitude}], long[${longitude}]")
        cont.resume(this)
      }
    } else {
      LOG.debug("getDeviceLocation($provider): last used lat[${lastLocation?.latitude}], long[${lastLocation?.longitude}]")
      cont.resume(lastLocation)
    }
  }

  /**
   * Every path resumes the continuation exactly once. Early successes resume and then return from
   * the block. The network path returns and leaves the resume to its callback. Every other path
   * falls through to the final resume with lastLocation.
   */
  @SuppressLint("MissingPermission")
  open suspend fun getLocation(request: WeatherRequestMessage): Location? = suspendCoroutine { cont ->

    // respect the user preferences over everything
    // if the user has chosen to use StaticLocation, we will return that location
    // or null if they haven't supplied one

    // An unset or unknown preference counts as the phone source.
    if (runCatching { getPreferredLocationSource(appContext) }.getOrNull() == WeatherLocationSource.STATIC) {
      // The saved default location, or null, also replaces lastLocation, so a later phone lookup
      // may fall back to it.
      with(getUserDefaultLocation(appContext)) {
        if (this == null) {
          LOG.warn("getDeviceLocation: user preferred location source is STATIC but a location is not declared, returning null location...")
        }
        lastLocation = this
        cont.resume(this)
      }
    } else {

      // Records why phone location cannot be used. In the foreground, fine or coarse permission is
      // required. In the background on Q or later, background permission is required. In the
      // background below Q, no permission error is added.
      val locationErrors: MutableList<LocationError> = ArrayList<LocationError>()
      if (!SdkVersion.isLocationEnabled(appContext)) {
        locationErrors.add(LocationError.NOT_ENABLED)
      }
      val isApplicationRunning: Boolean = isForeground.get()
      if (isApplicationRunning) {
        if (!hasLocationPermission()) {
          locationErrors.add(LocationError.PERMISSION_NOT_GRANTED)
        }
      } else if (!isApplicationRunning && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
        !hasBackgroundLocationPermission()
      ) {
        locationErrors.add(LocationError.PERMISSION_NOT_GRANTED_ACCESS_BACKGROUND_LOCATION)
      }

      when {

        // [first] remember the device provided location when nothing was used yet

        locationErrors.isEmpty() -> {

          // With no earlier result, valid request coordinates are stored first. The final fallback
          // then returns them if both phone sources fail.
          if (lastLocation == null) {
            with(WeatherService.createLocationFromSemicircles(request.latitude, request.longitude)) {
              if (WeatherService.isValidLocation(this)) {
                lastLocation = this
              }
            }
          }

          // [next] fallback to the {last known}...

          try {
            // Reads cached fixes only. Any exception is logged, and the network step is tried
            // next.
            val location: Location? = getLastKnownLocation(appContext)
            if (location != null) {
              with(WeatherService.createLocation(location.latitude, location.longitude)) {
                lastLocation = this
                LOG.debug("getDeviceLocation(phone all providers): lat[${latitude}], long[${longitude}]")
                cont.resume(this)
              }
              return@suspendCoroutine
            } else {
              LOG.warn("getDeviceLocation(phone all providers): no location")
            }
          } catch (ex: Exception) {
            LOG.error("getDeviceLocation(phone all providers): failed to get phone location", ex)
          }

          // [next] fallback to network

          try {
            val locationMgr = appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            if (locationMgr != null && locationMgr.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
              val provider = LocationManager.NETWORK_PROVIDER
              // From R onward, a one-shot fix is delivered on the main executor and may be null.
              // Older versions register a single update on the main looper. If the provider is
              // disabled while waiting, the listener is removed and lastLocation is resumed.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                locationMgr.getCurrentLocation(provider, null, appContext.mainExecutor) { location -> handleLocationResult(provider, location, cont) }
              } else {
                locationMgr.requestSingleUpdate(
                  provider,
                  object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                      handleLocationResult(provider, location, cont)
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

                    override fun onProviderEnabled(provider: String) {}

                    override fun onProviderDisabled(provider: String) {
                      locationMgr.removeUpdates(this)
                      handleLocationResult(provider, null, cont)
                    }
                  },
                  appContext.mainLooper
                )
              }
              // The coroutine stays suspended until the callback resumes it. Returning here stops
              // the fallthrough resume at the end.
              return@suspendCoroutine
            }
          } catch (ex: Exception) {
            // ignored, the last used location is returned below
          }

          // [next] ... as a last resort fallback to the {last used}

          // @formatter:off
        }
        else                     -> {
          // Phone location is unusable, so the coordinates in the request are used when valid, and
          // no errors are reported. Only invalid coordinates trigger onPhoneLocationError, after
          // which the result falls back to lastLocation.
          with(WeatherService.createLocationFromSemicircles(request.latitude, request.longitude)) {
            if (WeatherService.isValidLocation(this)) {
              lastLocation = this
              LOG.debug("getDeviceLocation: GRMN device provided lat[${latitude}], long[${longitude}]")
              cont.resume(this)
              return@suspendCoroutine
            } else {
              // coordinates were invalid...
              LOG.warn("getDeviceLocation: GRMN device provided invalid lat/long")
              LOG.warn("getDeviceLocation: app callback -> $locationErrors")
              onPhoneLocationError(locationErrors)
            }
          }

          // [next] ... (result indicated issue(s) getting location)
          //        lets just fallback to the {last used}

        }
        // @formatter:on
      }

      // Reached when no fix was found, the network provider was missing or threw, or the request
      // coordinates were invalid.
      LOG.debug("getDeviceLocation(fallback): last used lat[${lastLocation?.latitude}], long[${lastLocation?.longitude}]")
      cont.resume(lastLocation)
    }
  }
}
