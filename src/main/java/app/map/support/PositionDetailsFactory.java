package app.map.support;

import app.map2.MapConfigProvider;

import ui.details.position.PositionDetailsFragment;

import ut.a_2;

/**
 * Each get() reads the fragment provider anew, and this class caches nothing.
 */
public final class PositionDetailsFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<PositionDetailsFragment> fragmentProvider;

    public PositionDetailsFactory(a_2<PositionDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static PositionDetailsFactory create(a_2<PositionDetailsFragment> provider) {
        return new PositionDetailsFactory(provider);
    }

    /**
     * The adapted host passes through bs.h_2.f before return.
     */
    public static MapConfigProvider provideInstance(PositionDetailsFragment positionDetailsFragment) {
        return bs.h_2.f(PositionDetailsHostAdapter.asHost(positionDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
