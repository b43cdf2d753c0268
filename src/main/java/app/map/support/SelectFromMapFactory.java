package app.map.support;

import app.map2.MapConfigProvider;

import ui.map.select.SelectFromMapFragment;

import ut.a_2;

/**
 * Each get() asks the provider for the fragment again, and no instance is kept.
 */
public final class SelectFromMapFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<SelectFromMapFragment> fragmentProvider;

    public SelectFromMapFactory(a_2<SelectFromMapFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static SelectFromMapFactory create(a_2<SelectFromMapFragment> provider) {
        return new SelectFromMapFactory(provider);
    }

    /**
     * The adapted host passes through bs.h_2.f before return.
     */
    public static MapConfigProvider provideInstance(SelectFromMapFragment selectFromMapFragment) {
        return bs.h_2.f(SelectFromMapHostAdapter.asHost(selectFromMapFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
