/*
 * Adapts the WaypointDetailsFragment from the ui.waypoint package into a MapConfigProvider via
 * WaypointDetailsHostAdapter.asHost. The saved-waypoint fragment with the same simple name goes
 * through SavedWaypointDetailsFactory instead. get reads the stored provider and delegates to
 * provideInstance.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.waypoint.WaypointDetailsFragment;

import javax.inject.Provider;

public final class WaypointDetailsFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<WaypointDetailsFragment> fragmentProvider;

    public WaypointDetailsFactory(Provider<WaypointDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static WaypointDetailsFactory create(Provider<WaypointDetailsFragment> provider) {
        return new WaypointDetailsFactory(provider);
    }

    /**
     * The adapted host passes through dagger.internal.Preconditions.checkNotNullFromProvides before return.
     */
    public static MapConfigProvider provideInstance(WaypointDetailsFragment waypointDetailsFragment) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(WaypointDetailsHostAdapter.asHost(waypointDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        // The fetch and the adaptation repeat on every call.
        return provideInstance(this.fragmentProvider.get());
    }
}
