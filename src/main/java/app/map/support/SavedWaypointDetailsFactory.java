package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.waypoint.WaypointDetailsFragment;

import ut.a_2;

/**
 * This takes the compose.saved WaypointDetailsFragment, a different class from the one
 * WaypointDetailsFactory uses.
 */
public final class SavedWaypointDetailsFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<WaypointDetailsFragment> fragmentProvider;

    public SavedWaypointDetailsFactory(a_2<WaypointDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static SavedWaypointDetailsFactory create(a_2<WaypointDetailsFragment> provider) {
        return new SavedWaypointDetailsFactory(provider);
    }

    /**
     * The SavedWaypointDetailsHostAdapter result passes through bs.h_2.f.
     */
    public static MapConfigProvider provideInstance(WaypointDetailsFragment waypointDetailsFragment) {
        return bs.h_2.f(SavedWaypointDetailsHostAdapter.asHost(waypointDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
