package app.map.support;

import app.map2.MapConfigProvider;

import ui.waypoint.WaypointDetailsFragment;

import ut.a_2;

/**
 * Each get() asks the provider for the fragment again. Nothing is cached.
 */
public final class WaypointDetailsFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<WaypointDetailsFragment> fragmentProvider;

    public WaypointDetailsFactory(a_2<WaypointDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static WaypointDetailsFactory create(a_2<WaypointDetailsFragment> provider) {
        return new WaypointDetailsFactory(provider);
    }

    /**
     * The adapted host passes through bs.h_2.f before return.
     */
    public static MapConfigProvider provideInstance(WaypointDetailsFragment waypointDetailsFragment) {
        return bs.h_2.f(WaypointDetailsHostAdapter.asHost(waypointDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
