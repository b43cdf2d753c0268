/*
 * Derives a MapViewConfiguration from a MapConfigProvider using
 * MapViewHelpers.mapViewConfigurationOf. The MapConfigProvider factories in this package produce
 * the type that its provider supplies. get reads the config provider each time and routes the
 * value through provideInstance.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.map.MapViewConfiguration;

import javax.inject.Provider;

public final class MapViewConfigurationFactory implements dagger.internal.Factory<MapViewConfiguration> {

    public final Provider<MapConfigProvider> configProvider;

    public MapViewConfigurationFactory(Provider<MapConfigProvider> provider) {
        this.configProvider = provider;
    }

    public static MapViewConfigurationFactory create(Provider<MapConfigProvider> provider) {
        return new MapViewConfigurationFactory(provider);
    }

    /**
     * The mapViewConfigurationOf result passes through dagger.internal.Preconditions.checkNotNullFromProvides.
     */
    public static MapViewConfiguration provideInstance(MapConfigProvider mapConfigProvider) {
        // A null from mapViewConfigurationOf leads to a NullPointerException, not a null result.
        return dagger.internal.Preconditions.checkNotNullFromProvides(MapViewHelpers.mapViewConfigurationOf(mapConfigProvider));
    }

    @Override
    public MapViewConfiguration get() {
        return provideInstance(this.configProvider.get());
    }
}
