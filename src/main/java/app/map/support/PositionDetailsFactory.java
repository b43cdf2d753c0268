/*
 * Supplies a MapConfigProvider adapted from a PositionDetailsFragment by
 * PositionDetailsHostAdapter.asHost. The provider given to create or to the constructor is stored
 * as is. get reads it on each call and passes the fragment to provideInstance, which callers may
 * also invoke directly.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.details.position.PositionDetailsFragment;

import javax.inject.Provider;

public final class PositionDetailsFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<PositionDetailsFragment> fragmentProvider;

    public PositionDetailsFactory(Provider<PositionDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static PositionDetailsFactory create(Provider<PositionDetailsFragment> provider) {
        return new PositionDetailsFactory(provider);
    }

    /**
     * The adapted host passes through dagger.internal.Preconditions.checkNotNullFromProvides before return.
     */
    public static MapConfigProvider provideInstance(PositionDetailsFragment positionDetailsFragment) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(PositionDetailsHostAdapter.asHost(positionDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        // The factory keeps no adapted instance between calls.
        return provideInstance(this.fragmentProvider.get());
    }
}
