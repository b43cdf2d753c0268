/*
 * Supplies the per-device session setup for the device messaging layer. That setup covers protobuf
 * channels, the fixed set of capability flags the host advertises, feature handlers, a key store
 * per connection, and the app's version and name. Channels and handlers are created fresh on each
 * call, and they share the injected conduit delegate and context. `getHandlers` picks the
 * ephemeris and weather handlers according to the configuration flags the device reports. The GNCS
 * handlers and the file manager are added for every device.
 */
package com.garmin.explore.deviceinteraction

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import quarilix.AuthKeyStore
import com.garmin.android.gncs.GncsGdiHelper
import com.garmin.device.ciq.http.CIQNetworkManager
import com.garmin.device.datatransfer.DataTransferService
import com.garmin.explore.deviceinteraction.ephemeris.EphemerisNetworkDelegate
import com.garmin.explore.deviceinteraction.weather.WeatherNetworkDelegate
import com.garmin.gfdi.file.FileManager
import com.garmin.net.findmydevice.FindMyWatchDataHandler
import com.garmin.net.weather.gdi.WeatherHelper
import com.garmin.welnonix.app.datahandler.WelnoNixGfdiDataHandler
import conduit.ConduitHelperDelegate
import conduit.LegacyAuthState
import connection.ConnectionAuthKeyStore
import jaldaren.host.JaldaRenHost
import app.devicehandler.ExploreProtobufHandlerFactory
import ephemeris.EphemerisHandlers.createEphemerisDataHandler
import firmware.transfer.FirmwareTransferHelper
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.DeviceSession
import androidx.core.content.pm.PackageInfoCompat
import app.protocol.ProtobufChannel
import util.ExploreWeatherHelperImpl

internal class ExploreHostConfiguration(
    private val context: Context,
    private val conduitHelperDelegate: ConduitHelperDelegate,
    private val exploreProtobufHandlerFactory: ExploreProtobufHandlerFactory,
    private val legacyAuthStatus: LegacyAuthState,
    private val exploreWeatherHelper: ExploreWeatherHelperImpl,
) : DeviceSession {

    /**
     * Each call builds new channel instances, so callers should not expect the same objects across
     * calls.
     */
    override fun getFeatures(deviceInfo: DeviceInfo): List<ProtobufChannel> {
        // Return a list of handlers for the various domains we want to support for this device.
        val handlers: MutableList<ProtobufChannel> = mutableListOf()

        handlers.add(exploreProtobufHandlerFactory.createHandler(deviceInfo))
        // The same `DataTransferService` instance is both registered as a channel and handed to
        // `CIQNetworkManager`, so they share one transfer service.
        val dataTransferService = DataTransferService()
        handlers.add(dataTransferService)
        handlers.add(
            CIQNetworkManager(
                context,
                dataTransferService,
                JaldaRenHost(conduitHelperDelegate)
            )
        )
                handlers.add(WelnoNixGfdiDataHandler(context))
        handlers.add(FindMyWatchDataHandler())

        // The firmware transfer channel is added only when the helper returns a handler for this
        // device.
        FirmwareTransferHelper.obtain().createHandler(deviceInfo)?.let {
            handlers.add(it)
        }

        return handlers
    }

    /**
     * The same set is returned for every device. Weather alerts are not in it;
     * `shouldShowAlertsDefault` reads them from the device's flags instead.
     */
    override fun getFeatureFlags(deviceInfo: DeviceInfo): Set<Int> {
        // Return basic required feature flags.
        return setOf(
            GfdiSupportedCapability.DEVICE_INITIATES_SYNC.intValue,
            GfdiSupportedCapability.EXPLORE_SYNC.intValue,
            GfdiSupportedCapability.WIFI_SETUP.intValue,
            GfdiSupportedCapability.GPS_EPHEMERIS_DOWNLOAD.intValue,
            GfdiSupportedCapability.OAUTH_CREDENTIALS.intValue,
            GfdiSupportedCapability.JALDAREN_HTTP.intValue,
            GfdiSupportedCapability.HTTP_RAW_RESOURCE_REQUEST.intValue,
            GfdiSupportedCapability.WEATHER_CONDITIONS.intValue,
            GfdiSupportedCapability.GNCS.intValue,
            GfdiSupportedCapability.INREACH.intValue,
        )
    }

    override fun getHandlers(deviceInfo: DeviceInfo): List<DeviceFeatureHandler> {
        // Return a list of handlers for the various features we want to support for this device.
        val handlers: MutableList<DeviceFeatureHandler> = mutableListOf()

        // The ephemeris handler is added only when the device's own configuration flags include
        // the ephemeris download capability.
        if (deviceInfo.configurationFlags.contains(GfdiSupportedCapability.GPS_EPHEMERIS_DOWNLOAD.intValue)) {
            // When `evaluated()` returns true, the default ephemeris handler is used. Otherwise it
            // is given a network delegate backed by the conduit helper.
            val ephemerisDataHandler = if (legacyAuthStatus.evaluated()) {
                createEphemerisDataHandler(deviceInfo, context)
            } else {
                createEphemerisDataHandler(
                    deviceInfo,
                    context,
                    EphemerisNetworkDelegate(conduitHelperDelegate)
                )
            }
            handlers.add(ephemerisDataHandler)
        }

        if (deviceInfo.configurationFlags.contains(GfdiSupportedCapability.WEATHER_CONDITIONS.intValue)) {
            // Runs before the weather handler is built, so a preferred location source is stored
            // by then.
            ensureWeatherLocation()
            handlers.add(
                WeatherHelper.createDataHandler(
                    appContext = context,
                    delegate = WeatherNetworkDelegate(conduitHelperDelegate),
                    shouldIncludeAlerts = ::shouldShowAlertsDefault,
                    onPhoneLocationError = { errors ->
                        if (errors.contains(WeatherHelper.LocationError.PERMISSION_NOT_GRANTED_ACCESS_BACKGROUND_LOCATION) || errors.contains(
                                WeatherHelper.LocationError.PERMISSION_NOT_GRANTED
                            )) {
                            // A weather refresh is triggered only when the errors include either
                            // location permission error. Other location errors are ignored.
                            exploreWeatherHelper.refreshWeather()
                        }
                    },
                )
            )
        }

        // GNCS handlers and the file manager are added whatever flags the device reports.
        handlers.addAll(GncsGdiHelper.createHandlers(deviceInfo, context))

        handlers.add(FileManager())

        return handlers
    }

    /**
     * A new key store is created on every call, keyed by the connection id.
     */
    override fun getConnection(connectionId: String): AuthKeyStore {
        return ConnectionAuthKeyStore(context, connectionId)
    }

    /**
     * The long version code is truncated by `toInt()`. For example, 4294967301 (2^32 + 5) becomes
     * 5. If the package lookup fails, -1 is returned.
     */
    override fun getAppVersion(): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }
    }

    override fun getAppName(): String {
        // Falls back to an empty string when the adapter has no name.
        return BluetoothAdapter.getDefaultAdapter().name ?: ""
    }

    private fun shouldShowAlertsDefault(hostDeviceInfo: DeviceInfo): Boolean {
        return hostDeviceInfo.configurationFlags.contains(GfdiSupportedCapability.WEATHER_ALERTS.intValue)
    }

    /**
     * If reading the stored preference throws any exception, the phone is saved as the location
     * source.
     */
    private fun ensureWeatherLocation() {
        try {
            WeatherHelper.getPreferredLocationSource(context)
        } catch (e: Exception) {
            WeatherHelper.setPreferredLocationSource(context, WeatherHelper.WeatherLocationSource.PHONE)
        }
    }
}
