/*
 * Builds an ElevationLookupSettingLifecycleObserver from an ElevationService and a
 * RegionSettingsSource as a dagger.internal.Factory. The two providers are stored untouched and
 * queried only in get. provideInstance constructs the observer from values already obtained, so it
 * can also be used without the providers.
 */
package app.map.support;

import app.map.ElevationService;
import app.map.RegionSettingsSource;

import map.ElevationLookupSettingLifecycleObserver;

import javax.inject.Provider;

public final class ElevationLookupObserverFactory implements dagger.internal.Factory<ElevationLookupSettingLifecycleObserver> {

    public final Provider<ElevationService> elevationServiceProvider;

    public final Provider<RegionSettingsSource> regionSettingsProvider;

    public ElevationLookupObserverFactory(Provider<ElevationService> provider, Provider<RegionSettingsSource> provider2) {
        this.elevationServiceProvider = provider;
        this.regionSettingsProvider = provider2;
    }

    public static ElevationLookupObserverFactory create(Provider<ElevationService> provider, Provider<RegionSettingsSource> provider2) {
        return new ElevationLookupObserverFactory(provider, provider2);
    }

    public static ElevationLookupSettingLifecycleObserver provideInstance(ElevationService elevationService, RegionSettingsSource regionSettingsSource) {
        return new ElevationLookupSettingLifecycleObserver(elevationService, regionSettingsSource);
    }

    @Override
    public ElevationLookupSettingLifecycleObserver get() {
        // The elevation service is fetched before the region settings, and each call builds a new
        // observer. Unlike the host-adapter factories, this path applies no null check.
        return provideInstance(this.elevationServiceProvider.get(), this.regionSettingsProvider.get());
    }
}
