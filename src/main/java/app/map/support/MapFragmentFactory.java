package app.map.support;

import app.map2.MapConfigProvider;

import ui.map.MapFragment;

import ut.a_2;

/**
 * Each get() reads the fragment provider again, and no instance is kept.
 */
public final class MapFragmentFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<MapFragment> fragmentProvider;

    public MapFragmentFactory(a_2<MapFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static MapFragmentFactory create(a_2<MapFragment> provider) {
        return new MapFragmentFactory(provider);
    }

    /**
     * The host adapter's result goes through bs.h_2.f.
     */
    public static MapConfigProvider provideInstance(MapFragment mapFragment) {
        return bs.h_2.f(MapFragmentHostAdapter.asHost(mapFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
