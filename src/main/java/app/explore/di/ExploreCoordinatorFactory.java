/*
 * Dagger factory that builds a new GixProtoConverter on every get from five inputs:
 * GixMessagingMapper, InReachTrackingConverter, CoreServiceMapper, ContactSyncMapper and
 * DeviceWeatherSource. get resolves all five providers each time and passes the values to
 * newInstance in constructor order, so how often each dependency is shared depends on the scoping
 * behind its provider.
 */
package app.explore.di;

import app.messaging.GixMessagingMapper;

import dagger.internal.Factory;

import explore.livetrack.di.InReachTrackingConverter;

import inject.weather.DeviceWeatherSource;

import location.bridge.CoreServiceMapper;

import javax.inject.Provider;

import contactsync.ContactSyncMapper;

public final class ExploreCoordinatorFactory implements Factory<GixProtoConverter> {
    public final Provider<GixMessagingMapper> firstProvider;
    /**
     * Fields are declared out of order; each is matched to its argument by name, not by position.
     */
    public final Provider<ContactSyncMapper> fourthProvider;
    public final Provider<InReachTrackingConverter> secondProvider;
    public final Provider<CoreServiceMapper> thirdProvider;
    public final Provider<DeviceWeatherSource> fifthProvider;

    /**
     * Arguments run first to fifth, so ContactSyncMapper goes fourth here even though its field is
     * declared second.
     */
    public ExploreCoordinatorFactory(Provider<GixMessagingMapper> firstProvider, Provider<InReachTrackingConverter> secondProvider, Provider<CoreServiceMapper> thirdProvider, Provider<ContactSyncMapper> fourthProvider, Provider<DeviceWeatherSource> fifthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
    }

    public static ExploreCoordinatorFactory create(Provider<GixMessagingMapper> firstProvider, Provider<InReachTrackingConverter> secondProvider, Provider<CoreServiceMapper> thirdProvider, Provider<ContactSyncMapper> fourthProvider, Provider<DeviceWeatherSource> fifthProvider) {
        return new ExploreCoordinatorFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider);
    }

    /**
     * Takes resolved values directly, so a GixProtoConverter can be built without any providers.
     */
    public static GixProtoConverter newInstance(GixMessagingMapper messagingConverter, InReachTrackingConverter trackingConverter, CoreServiceMapper coreConverter, ContactSyncMapper contactSyncMapper, DeviceWeatherSource weatherConverter) {
        return new GixProtoConverter(messagingConverter, trackingConverter, coreConverter, contactSyncMapper, weatherConverter);
    }

    @Override
    public GixProtoConverter get() {
        return newInstance(this.firstProvider.get(), this.secondProvider.get(), this.thirdProvider.get(), this.fourthProvider.get(), this.fifthProvider.get());
    }
}
