package app.map.support;

import app.map2.MapConfigProvider;

import ui.map.MapViewConfiguration;

import ut.a_2;

/**
 * The result depends on whichever MapConfigProvider the provider yields, and it is read on every
 * get().
 */
public final class MapViewConfigurationFactory implements bs.e_2<MapViewConfiguration> {

    public final a_2<MapConfigProvider> configProvider;

    public MapViewConfigurationFactory(a_2<MapConfigProvider> provider) {
        this.configProvider = provider;
    }

    public static MapViewConfigurationFactory create(a_2<MapConfigProvider> provider) {
        return new MapViewConfigurationFactory(provider);
    }

    /**
     * The mapViewConfigurationOf result passes through bs.h_2.f.
     */
    public static MapViewConfiguration provideInstance(MapConfigProvider mapConfigProvider) {
        return bs.h_2.f(MapViewHelpers.mapViewConfigurationOf(mapConfigProvider));
    }

    @Override
    public MapViewConfiguration get() {
        return provideInstance(this.configProvider.get());
    }
}
