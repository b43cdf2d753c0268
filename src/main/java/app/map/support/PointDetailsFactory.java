package app.map.support;

import app.map2.MapConfigProvider;

import ui.details.point.PointDetailsFragment;

import ut.a_2;

/**
 * get() takes the fragment from its provider on every call, and keeps none.
 */
public final class PointDetailsFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<PointDetailsFragment> fragmentProvider;

    public PointDetailsFactory(a_2<PointDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static PointDetailsFactory create(a_2<PointDetailsFragment> provider) {
        return new PointDetailsFactory(provider);
    }

    /**
     * The adapted host goes through bs.h_2.f.
     */
    public static MapConfigProvider provideInstance(PointDetailsFragment pointDetailsFragment) {
        return bs.h_2.f(PointDetailsHostAdapter.asHost(pointDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
