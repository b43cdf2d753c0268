/*
 * Upcasts each incoming protobuf delegate type to SmartRequestClient, so callers can hold all ten
 * feature delegates behind one interface. Each function returns its argument as it is, typed as
 * SmartRequestClient. It compiles only because every delegate type is a subtype of that interface,
 * so no wrapper object is created.
 */
package devicelink

import com.garmin.explore.deviceinteraction.contact.IncomingContactSyncProtobufDelegate
import com.garmin.explore.deviceinteraction.core.IncomingCoreProtobufDelegate
import com.garmin.explore.deviceinteraction.ephemeris.IncomingOAuthProtobufDelegate
import com.garmin.explore.deviceinteraction.genericsync.IncomingGenericSyncProtobufDelegate
import com.garmin.explore.deviceinteraction.library.IncomingExploreLibrarySyncProtobufDelegate
import com.garmin.explore.deviceinteraction.livetrack.IncomingInReachTrackingProtobufDelegate
import com.garmin.explore.deviceinteraction.messages.IncomingInReachMessagingProtobufDelegate
import com.garmin.explore.deviceinteraction.navigation.IncomingNavigationProtobufDelegate
import com.garmin.explore.deviceinteraction.weather.IncomingInReachWeatherProtobufDelegate
import com.garmin.explore.deviceinteraction.wifi.IncomingWiFiSetupProtobufDelegate

internal object ExploreSyncDelegates {
    /**
     * The same reference goes back out, so a call to sendSmartRequest through the returned value
     * runs the delegate's own implementation.
     */
    fun fromContactSync(impl: IncomingContactSyncProtobufDelegate): SmartRequestClient = impl
    fun fromCore(impl: IncomingCoreProtobufDelegate): SmartRequestClient = impl
    fun fromExploreLibrarySync(impl: IncomingExploreLibrarySyncProtobufDelegate): SmartRequestClient = impl
    fun fromGenericSync(impl: IncomingGenericSyncProtobufDelegate): SmartRequestClient = impl
    fun fromInReachMessaging(impl: IncomingInReachMessagingProtobufDelegate): SmartRequestClient = impl
    fun fromInReachTracking(impl: IncomingInReachTrackingProtobufDelegate): SmartRequestClient = impl
    fun fromInReachWeather(impl: IncomingInReachWeatherProtobufDelegate): SmartRequestClient = impl
    fun fromNavigation(impl: IncomingNavigationProtobufDelegate): SmartRequestClient = impl
    /**
     * The parameter type comes from the ephemeris package even though the function is named for
     * OAuth.
     */
    fun fromOAuth(impl: IncomingOAuthProtobufDelegate): SmartRequestClient = impl
    fun fromWiFiSetup(impl: IncomingWiFiSetupProtobufDelegate): SmartRequestClient = impl

}
