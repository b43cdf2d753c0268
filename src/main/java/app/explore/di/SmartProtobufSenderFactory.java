/*
 * Dagger factory that assembles a SmartProtobufSenderImpl from twelve dependencies: the remote
 * device holder, several protobuf, messaging, tracking, core and weather converters, Wi-Fi setup
 * and library sync adapters, a navigation mapper, the cached devices DAO and the device job
 * registry. create and the constructor store one provider per dependency. get resolves all twelve
 * on every call and hands them to newInstance, which constructs a new sender each time. In the
 * argument lists only position carries meaning, and positions follow the ordinal in each field
 * name, from first to twelfth.
 */
package app.explore.di;

import app.device3.DeviceJobRegistry;

import app.messaging2.ProtoMessagingMapper;

import app.sync.action.NavigationSyncMapper;

import dagger.internal.Factory;

import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.deviceinteraction.RemoteGdiHolder;
import com.garmin.explore.deviceinteraction.genericsync.SmartProtobufSenderImpl;
import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter;

import contactsync.ContactSyncConverter;

import explore.livetrack.di.InReachTrackingConverter;

import explore.sync.ExploreLibrarySyncServiceAdapter;

import inject.weather.DeviceWeatherSource;

import location.bridge.CoreServiceMapper;

import javax.inject.Provider;

public final class SmartProtobufSenderFactory implements Factory<SmartProtobufSenderImpl> {
    /**
     * Declaration order differs from argument order; the ordinal in each name gives its position
     * in the constructor, create and newInstance.
     */
    public final Provider<DeviceJobRegistry> twelfthProvider;
    public final Provider<RemoteGdiHolder> firstProvider;
    public final Provider<GcmCacheDevicesDao> eleventhProvider;
    public final Provider<NavigationSyncMapper> tenthProvider;
    public final Provider<ContactSyncConverter> secondProvider;
    public final Provider<ProtoMessagingMapper> fourthProvider;
    /**
     * GixProtoConverter is the type ExploreCoordinatorFactory builds, so that factory can serve as
     * this provider.
     */
    public final Provider<GixProtoConverter> thirdProvider;
    public final Provider<InReachTrackingConverter> fifthProvider;
    public final Provider<CoreServiceMapper> sixthProvider;
    public final Provider<DeviceWeatherSource> seventhProvider;
    public final Provider<WifiSetupServiceModelAdapter> eighthProvider;
    public final Provider<ExploreLibrarySyncServiceAdapter> ninthProvider;

    /**
     * All twelve parameter types differ, so the compiler rejects any swapped pair of providers.
     */
    public SmartProtobufSenderFactory(Provider<RemoteGdiHolder> firstProvider, Provider<ContactSyncConverter> secondProvider, Provider<GixProtoConverter> thirdProvider, Provider<ProtoMessagingMapper> fourthProvider, Provider<InReachTrackingConverter> fifthProvider, Provider<CoreServiceMapper> sixthProvider, Provider<DeviceWeatherSource> seventhProvider, Provider<WifiSetupServiceModelAdapter> eighthProvider, Provider<ExploreLibrarySyncServiceAdapter> ninthProvider, Provider<NavigationSyncMapper> tenthProvider, Provider<GcmCacheDevicesDao> eleventhProvider, Provider<DeviceJobRegistry> twelfthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
        this.sixthProvider = sixthProvider;
        this.seventhProvider = seventhProvider;
        this.eighthProvider = eighthProvider;
        this.ninthProvider = ninthProvider;
        this.tenthProvider = tenthProvider;
        this.eleventhProvider = eleventhProvider;
        this.twelfthProvider = twelfthProvider;
    }

    /**
     * Same parameter order as the constructor; it only forwards.
     */
    public static SmartProtobufSenderFactory create(Provider<RemoteGdiHolder> firstProvider, Provider<ContactSyncConverter> secondProvider, Provider<GixProtoConverter> thirdProvider, Provider<ProtoMessagingMapper> fourthProvider, Provider<InReachTrackingConverter> fifthProvider, Provider<CoreServiceMapper> sixthProvider, Provider<DeviceWeatherSource> seventhProvider, Provider<WifiSetupServiceModelAdapter> eighthProvider, Provider<ExploreLibrarySyncServiceAdapter> ninthProvider, Provider<NavigationSyncMapper> tenthProvider, Provider<GcmCacheDevicesDao> eleventhProvider, Provider<DeviceJobRegistry> twelfthProvider) {
        return new SmartProtobufSenderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, eighthProvider, ninthProvider, tenthProvider, eleventhProvider, twelfthProvider);
    }

    /**
     * Constructs a new sender from resolved values without any providers; argument order matches
     * the SmartProtobufSenderImpl constructor one to one.
     */
    public static SmartProtobufSenderImpl newInstance(RemoteGdiHolder remote, ContactSyncConverter contactConverter, GixProtoConverter protoConverter, ProtoMessagingMapper messagingConverter, InReachTrackingConverter trackingConverter, CoreServiceMapper coreConverter, DeviceWeatherSource weatherConverter, WifiSetupServiceModelAdapter wifiSetupAdapter, ExploreLibrarySyncServiceAdapter syncServiceAdapter, NavigationSyncMapper navigationMapper, GcmCacheDevicesDao gcmCacheDevicesDao, DeviceJobRegistry deviceJobRegistry) {
        return new SmartProtobufSenderImpl(remote, contactConverter, protoConverter, messagingConverter, trackingConverter, coreConverter, weatherConverter, wifiSetupAdapter, syncServiceAdapter, navigationMapper, gcmCacheDevicesDao, deviceJobRegistry);
    }

    @Override
    public SmartProtobufSenderImpl get() {
        // Providers are resolved in order from first to twelfth on every call, so any side effects
        // of resolving them happen in that order each time.
        return newInstance(this.firstProvider.get(), this.secondProvider.get(), this.thirdProvider.get(), this.fourthProvider.get(), this.fifthProvider.get(), this.sixthProvider.get(), this.seventhProvider.get(), this.eighthProvider.get(), this.ninthProvider.get(), this.tenthProvider.get(), this.eleventhProvider.get(), this.twelfthProvider.get());
    }
}
