package app.map.support;

import app.map2.MapConfigProvider;

import ui.china.ChinaRepositionGpxFragment;

import ut.a_2;

/**
 * get() fetches the fragment anew each time, and nothing is stored between calls.
 */
public final class ChinaRepositionGpxFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<ChinaRepositionGpxFragment> fragmentProvider;

    public ChinaRepositionGpxFactory(a_2<ChinaRepositionGpxFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static ChinaRepositionGpxFactory create(a_2<ChinaRepositionGpxFragment> provider) {
        return new ChinaRepositionGpxFactory(provider);
    }

    /**
     * The adapted host passes through bs.h_2.f before return.
     */
    public static MapConfigProvider provideInstance(ChinaRepositionGpxFragment chinaRepositionGpxFragment) {
        return bs.h_2.f(ChinaRepositionGpxHostAdapter.asHost(chinaRepositionGpxFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
