/*
 * Turns the WaypointDetailsFragment from the ui.compose.saved.waypoint package into a
 * MapConfigProvider via SavedWaypointDetailsHostAdapter.asHost. WaypointDetailsFactory handles a
 * different class with the same simple name. The fragment provider is read only inside get, which
 * delegates to provideInstance.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.waypoint.WaypointDetailsFragment;

import javax.inject.Provider;

public final class SavedWaypointDetailsFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<WaypointDetailsFragment> fragmentProvider;

    public SavedWaypointDetailsFactory(Provider<WaypointDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static SavedWaypointDetailsFactory create(Provider<WaypointDetailsFragment> provider) {
        return new SavedWaypointDetailsFactory(provider);
    }

    /**
     * The SavedWaypointDetailsHostAdapter result passes through dagger.internal.Preconditions.checkNotNullFromProvides.
     */
    public static MapConfigProvider provideInstance(WaypointDetailsFragment waypointDetailsFragment) {
        // A null adapter result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(SavedWaypointDetailsHostAdapter.asHost(waypointDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        // Every call fetches and adapts anew.
        return provideInstance(this.fragmentProvider.get());
    }
}
