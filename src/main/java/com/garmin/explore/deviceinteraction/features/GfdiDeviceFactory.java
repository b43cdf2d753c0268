/*
 * Dagger factory that builds a GfdiDevice.Factory from three injected providers. Each get() call
 * takes the current value from the unit-fetcher, location-service and delegate-set providers and
 * passes them to createDevice(), which constructs a new GfdiDevice.Factory on every call rather
 * than caching one.
 */
package com.garmin.explore.deviceinteraction.features;

import dagger.internal.Factory;

import app.explore.di.DeviceUnitFetcher;

import java.util.Set;

import device.location.LocationService;

public final class GfdiDeviceFactory implements Factory<GfdiDevice.Factory> {
    public final javax.inject.Provider<Set<GfdiConnectionLifecycleDelegate>> delegatesProvider;
    public final javax.inject.Provider<DeviceUnitFetcher> deviceProvider;
    public final javax.inject.Provider<LocationService> linkProvider;

    /**
     * The parameter order differs from the field declaration order; create() and this constructor
     * both take the fetcher first and the delegates last.
     */
    public GfdiDeviceFactory(javax.inject.Provider<DeviceUnitFetcher> deviceProvider, javax.inject.Provider<LocationService> linkProvider, javax.inject.Provider<Set<GfdiConnectionLifecycleDelegate>> delegatesProvider) {
        this.deviceProvider = deviceProvider;
        this.linkProvider = linkProvider;
        this.delegatesProvider = delegatesProvider;
    }

    public static GfdiDeviceFactory create(javax.inject.Provider<DeviceUnitFetcher> deviceUnitFetcher, javax.inject.Provider<LocationService> locationService, javax.inject.Provider<Set<GfdiConnectionLifecycleDelegate>> delegates) {
        return new GfdiDeviceFactory(deviceUnitFetcher, locationService, delegates);
    }

    /**
     * Can also be called directly with plain values; its argument order matches the
     * GfdiDevice.Factory constructor.
     */
    public static GfdiDevice.Factory createDevice(DeviceUnitFetcher deviceUnitFetcher, LocationService locationService, Set<GfdiConnectionLifecycleDelegate> delegates) {
        return new GfdiDevice.Factory(deviceUnitFetcher, locationService, delegates);
    }

    @Override
    public GfdiDevice.Factory get() {
        return createDevice(this.deviceProvider.get(), this.linkProvider.get(), this.delegatesProvider.get());
    }
}
