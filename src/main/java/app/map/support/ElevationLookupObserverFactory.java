package app.map.support;

import app.map.ElevationService;
import app.map.RegionSettingsSource;

import map.ElevationLookupSettingLifecycleObserver;

import ut.a_2;

/**
 * Builds a new observer on every get(), and keeps none.
 */
public final class ElevationLookupObserverFactory implements bs.e_2<ElevationLookupSettingLifecycleObserver> {

    public final a_2<ElevationService> elevationServiceProvider;

    public final a_2<RegionSettingsSource> regionSettingsProvider;

    public ElevationLookupObserverFactory(a_2<ElevationService> provider, a_2<RegionSettingsSource> provider2) {
        this.elevationServiceProvider = provider;
        this.regionSettingsProvider = provider2;
    }

    public static ElevationLookupObserverFactory create(a_2<ElevationService> provider, a_2<RegionSettingsSource> provider2) {
        return new ElevationLookupObserverFactory(provider, provider2);
    }

    public static ElevationLookupSettingLifecycleObserver provideInstance(ElevationService elevationService, RegionSettingsSource regionSettingsSource) {
        return new ElevationLookupSettingLifecycleObserver(elevationService, regionSettingsSource);
    }

    @Override
    public ElevationLookupSettingLifecycleObserver get() {
        // The elevation service is fetched before the region settings. Both providers are read on
        // each call.
        return provideInstance(this.elevationServiceProvider.get(), this.regionSettingsProvider.get());
    }
}
