package app.map.support;

import app.map.MapStateStore;
import geo3.MapViewFactory;

import ut.a_2;

/**
 * Each get() reads the view factory anew and keeps nothing.
 */
public final class SettingsFactory implements bs.e_2<MapStateStore> {

    public final a_2<MapViewFactory> viewFactoryProvider;

    public SettingsFactory(a_2<MapViewFactory> provider) {
        this.viewFactoryProvider = provider;
    }

    public static SettingsFactory create(a_2<MapViewFactory> provider) {
        return new SettingsFactory(provider);
    }

    /**
     * The createMapProjection result goes through bs.h_2.f.
     */
    public static MapStateStore provideInstance(MapViewFactory mapViewFactory) {
        return bs.h_2.f(MapViewHelpers.createMapProjection(mapViewFactory));
    }

    @Override
    public MapStateStore get() {
        return provideInstance(this.viewFactoryProvider.get());
    }
}
