/*
 * Supplies a MapConfigProvider adapted from a MapFragment by MapFragmentHostAdapter.asHost. The
 * fragment provider is kept from construction and read only when get runs, which then defers to
 * provideInstance.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.map.MapFragment;

import javax.inject.Provider;

public final class MapFragmentFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<MapFragment> fragmentProvider;

    public MapFragmentFactory(Provider<MapFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static MapFragmentFactory create(Provider<MapFragment> provider) {
        return new MapFragmentFactory(provider);
    }

    /**
     * The host adapter's result goes through dagger.internal.Preconditions.checkNotNullFromProvides.
     */
    public static MapConfigProvider provideInstance(MapFragment mapFragment) {
        // A null from asHost makes the check throw NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(MapFragmentHostAdapter.asHost(mapFragment));
    }

    @Override
    public MapConfigProvider get() {
        // The lookup and the adaptation are repeated on every call.
        return provideInstance(this.fragmentProvider.get());
    }
}
