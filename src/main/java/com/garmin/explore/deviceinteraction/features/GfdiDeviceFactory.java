package com.garmin.explore.deviceinteraction.features;

import bs.e_2;

import app.explore.di.DeviceUnitFetcher;

import java.util.Set;

import device.location.LocationService;

/**
 * Each get() builds a new GfdiDevice.Factory. Nothing is cached between calls.
 */
public final class GfdiDeviceFactory implements e_2<GfdiDevice.Factory> {
    public final ut.a_2<Set<GfdiConnectionLifecycleDelegate>> delegatesProvider;
    public final ut.a_2<DeviceUnitFetcher> deviceProvider;
    public final ut.a_2<LocationService> linkProvider;

    public GfdiDeviceFactory(ut.a_2<DeviceUnitFetcher> deviceProvider, ut.a_2<LocationService> linkProvider, ut.a_2<Set<GfdiConnectionLifecycleDelegate>> delegatesProvider) {
        this.deviceProvider = deviceProvider;
        this.linkProvider = linkProvider;
        this.delegatesProvider = delegatesProvider;
    }

    /**
     * Arguments keep the constructor's order: device fetcher, location service, then the delegate
     * set.
     */
    public static GfdiDeviceFactory create(ut.a_2<DeviceUnitFetcher> deviceUnitFetcher, ut.a_2<LocationService> locationService, ut.a_2<Set<GfdiConnectionLifecycleDelegate>> delegates) {
        return new GfdiDeviceFactory(deviceUnitFetcher, locationService, delegates);
    }

    public static GfdiDevice.Factory createDevice(DeviceUnitFetcher deviceUnitFetcher, LocationService locationService, Set<GfdiConnectionLifecycleDelegate> delegates) {
        return new GfdiDevice.Factory(deviceUnitFetcher, locationService, delegates);
    }

    @Override
    public GfdiDevice.Factory get() {
        // All three providers are read again on each call, so each factory gets whatever values
        // they hold at that moment.
        return createDevice(this.deviceProvider.get(), this.linkProvider.get(), this.delegatesProvider.get());
    }
}
