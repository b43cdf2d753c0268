package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.activities.ChartDetailsFragment;

import ut.a_2;

/**
 * get() resolves the fragment on each call, and this class keeps no instance.
 */
public final class ChartDetailsFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<ChartDetailsFragment> fragmentProvider;

    public ChartDetailsFactory(a_2<ChartDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static ChartDetailsFactory create(a_2<ChartDetailsFragment> provider) {
        return new ChartDetailsFactory(provider);
    }

    /**
     * The host from ChartDetailsHostAdapter passes through bs.h_2.f.
     */
    public static MapConfigProvider provideInstance(ChartDetailsFragment chartDetailsFragment) {
        return bs.h_2.f(ChartDetailsHostAdapter.asHost(chartDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
