package app.map.support;

import app.map2.MapConfigProvider;

import ui.elevation.ElevationProfileFragment;

import ut.a_2;

/**
 * get() fetches the fragment on every call, and no instance is stored here.
 */
public final class ElevationProfileFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<ElevationProfileFragment> fragmentProvider;

    public ElevationProfileFactory(a_2<ElevationProfileFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static ElevationProfileFactory create(a_2<ElevationProfileFragment> provider) {
        return new ElevationProfileFactory(provider);
    }

    /**
     * The ElevationProfileHostAdapter result passes through bs.h_2.f before return.
     */
    public static MapConfigProvider provideInstance(ElevationProfileFragment elevationProfileFragment) {
        return bs.h_2.f(ElevationProfileHostAdapter.asHost(elevationProfileFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
