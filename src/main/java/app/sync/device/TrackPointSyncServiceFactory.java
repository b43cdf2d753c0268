/*
 * Builds InReachTrackPointSyncService instances for a Dagger graph from six providers. The
 * constructor or create() stores the providers, and get() resolves each one in declaration order.
 * provideInstance() then passes the six values, in the same order, to a newly constructed service.
 */
package app.sync.device;

import dagger.internal.Factory;

import app.devicesync.GenericSyncService;

import com.garmin.explore.sync.inreach.InReachTrackPointSyncService;
import com.garmin.explore.sync.tracking.TrackingPointSyncDataTypeConfigProvider;

import di.providers.InReachTrackDao;

import app.messaging.UnitFilter;

import javax.inject.Provider;

import device.location.LocationService;

import app.tracking.sync.TrackingPointSyncReceiverFactory;

public final class TrackPointSyncServiceFactory implements Factory<InReachTrackPointSyncService> {
    public final Provider<LocationService> trackingDataSourceProvider;
    public final Provider<InReachTrackDao> trackPointRepositoryProvider;
    /**
     * Yields a TrackingPointSyncReceiverFactory, which is passed as the third constructor argument
     * under the parameter name deviceStore.
     */
    public final Provider<TrackingPointSyncReceiverFactory> deviceStoreProvider;
    public final Provider<GenericSyncService> schedulerProvider;
    public final Provider<TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory> dataTypeConfigProvider;
    public final Provider<UnitFilter> loggerProvider;

    public TrackPointSyncServiceFactory(Provider<LocationService> trackingDataSourceProvider, Provider<InReachTrackDao> trackPointRepositoryProvider, Provider<TrackingPointSyncReceiverFactory> deviceStoreProvider, Provider<GenericSyncService> schedulerProvider, Provider<TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory> dataTypeConfigProvider, Provider<UnitFilter> loggerProvider) {
        this.trackingDataSourceProvider = trackingDataSourceProvider;
        this.trackPointRepositoryProvider = trackPointRepositoryProvider;
        this.deviceStoreProvider = deviceStoreProvider;
        this.schedulerProvider = schedulerProvider;
        this.dataTypeConfigProvider = dataTypeConfigProvider;
        this.loggerProvider = loggerProvider;
    }

    /**
     * Resolves all six providers on every call, left to right, and returns a freshly constructed
     * service. If a provider throws, nothing is built.
     */
    @Override
    public InReachTrackPointSyncService get() {
        return TrackPointSyncServiceFactory.provideInstance(trackingDataSourceProvider.get(), trackPointRepositoryProvider.get(), deviceStoreProvider.get(), schedulerProvider.get(), dataTypeConfigProvider.get(), loggerProvider.get());
    }

    /**
     * Equivalent to the public constructor. It returns a new factory each time and checks none of
     * the providers.
     */
    public static TrackPointSyncServiceFactory create(Provider<LocationService> trackingDataSourceProvider, Provider<InReachTrackDao> trackPointRepositoryProvider, Provider<TrackingPointSyncReceiverFactory> deviceStoreProvider, Provider<GenericSyncService> schedulerProvider, Provider<TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory> dataTypeConfigProvider, Provider<UnitFilter> loggerProvider) {
        return new TrackPointSyncServiceFactory(trackingDataSourceProvider, trackPointRepositoryProvider, deviceStoreProvider, schedulerProvider, dataTypeConfigProvider, loggerProvider);
    }

    /**
     * Lets callers that already hold the six dependencies build the service without providers. The
     * arguments are forwarded unchanged and unchecked.
     */
    public static InReachTrackPointSyncService provideInstance(LocationService trackingDataSource, InReachTrackDao trackPointRepository, TrackingPointSyncReceiverFactory deviceStore, GenericSyncService scheduler, TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory dataTypeConfigProvider, UnitFilter logger) {
        return new InReachTrackPointSyncService(trackingDataSource, trackPointRepository, deviceStore, scheduler, dataTypeConfigProvider, logger);
    }
}
