package app.sync.device;

import bs.e_2;

import app.devicesync.GenericSyncService;

import com.garmin.explore.sync.inreach.InReachTrackPointSyncService;
import com.garmin.explore.sync.tracking.TrackingPointSyncDataTypeConfigProvider;

import di.providers.InReachTrackDao;

import app.messaging.UnitFilter;

import ut.a_2;

import device.location.LocationService;

import app.tracking.sync.TrackingPointSyncReceiverFactory;

/**
 * Builds InReachTrackPointSyncService from six providers. Every get() makes a new instance, and
 * none is cached here.
 */
public final class TrackPointSyncServiceFactory implements e_2<InReachTrackPointSyncService> {
    /**
     * Names do not match types: trackingDataSourceProvider yields a LocationService,
     * deviceStoreProvider a TrackingPointSyncReceiverFactory, and dataTypeConfigProvider a factory
     * for the config provider rather than the config itself.
     */
    public final a_2<LocationService> trackingDataSourceProvider;
    public final a_2<InReachTrackDao> trackPointRepositoryProvider;
    public final a_2<TrackingPointSyncReceiverFactory> deviceStoreProvider;
    public final a_2<GenericSyncService> schedulerProvider;
    public final a_2<TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory> dataTypeConfigProvider;
    public final a_2<UnitFilter> loggerProvider;

    public TrackPointSyncServiceFactory(a_2<LocationService> trackingDataSourceProvider, a_2<InReachTrackDao> trackPointRepositoryProvider, a_2<TrackingPointSyncReceiverFactory> deviceStoreProvider, a_2<GenericSyncService> schedulerProvider, a_2<TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory> dataTypeConfigProvider, a_2<UnitFilter> loggerProvider) {
        this.trackingDataSourceProvider = trackingDataSourceProvider;
        this.trackPointRepositoryProvider = trackPointRepositoryProvider;
        this.deviceStoreProvider = deviceStoreProvider;
        this.schedulerProvider = schedulerProvider;
        this.dataTypeConfigProvider = dataTypeConfigProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public InReachTrackPointSyncService get() {
        // Calls all six providers on every call, in the order provideInstance declares its
        // parameters.
        return TrackPointSyncServiceFactory.provideInstance(trackingDataSourceProvider.get(), trackPointRepositoryProvider.get(), deviceStoreProvider.get(), schedulerProvider.get(), dataTypeConfigProvider.get(), loggerProvider.get());
    }

    public static TrackPointSyncServiceFactory create(a_2<LocationService> trackingDataSourceProvider, a_2<InReachTrackDao> trackPointRepositoryProvider, a_2<TrackingPointSyncReceiverFactory> deviceStoreProvider, a_2<GenericSyncService> schedulerProvider, a_2<TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory> dataTypeConfigProvider, a_2<UnitFilter> loggerProvider) {
        return new TrackPointSyncServiceFactory(trackingDataSourceProvider, trackPointRepositoryProvider, deviceStoreProvider, schedulerProvider, dataTypeConfigProvider, loggerProvider);
    }

    /**
     * Passes the resolved values straight through, unchecked and in the same order.
     */
    public static InReachTrackPointSyncService provideInstance(LocationService trackingDataSource, InReachTrackDao trackPointRepository, TrackingPointSyncReceiverFactory deviceStore, GenericSyncService scheduler, TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory dataTypeConfigProvider, UnitFilter logger) {
        return new InReachTrackPointSyncService(trackingDataSource, trackPointRepository, deviceStore, scheduler, dataTypeConfigProvider, logger);
    }
}
