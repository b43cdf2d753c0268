/*
 * Adapts an ElevationProfileFragment into a MapConfigProvider through
 * ElevationProfileHostAdapter.asHost. Creating the factory only records the fragment provider. get
 * pulls the fragment and routes it through provideInstance, which can also be used directly with
 * an existing fragment.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.elevation.ElevationProfileFragment;

import javax.inject.Provider;

public final class ElevationProfileFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<ElevationProfileFragment> fragmentProvider;

    public ElevationProfileFactory(Provider<ElevationProfileFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static ElevationProfileFactory create(Provider<ElevationProfileFragment> provider) {
        return new ElevationProfileFactory(provider);
    }

    /**
     * The ElevationProfileHostAdapter result passes through dagger.internal.Preconditions.checkNotNullFromProvides before return.
     */
    public static MapConfigProvider provideInstance(ElevationProfileFragment elevationProfileFragment) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ElevationProfileHostAdapter.asHost(elevationProfileFragment));
    }

    @Override
    public MapConfigProvider get() {
        // Each call repeats the provider lookup; the factory keeps no result.
        return provideInstance(this.fragmentProvider.get());
    }
}
