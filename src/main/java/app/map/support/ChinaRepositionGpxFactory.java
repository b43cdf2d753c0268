/*
 * Supplies a MapConfigProvider built from a ChinaRepositionGpxFragment, which
 * ChinaRepositionGpxHostAdapter.asHost adapts. The stored provider is read lazily: nothing is
 * fetched until get runs. provideInstance can be called directly with a fragment already in hand.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.china.ChinaRepositionGpxFragment;

import javax.inject.Provider;

public final class ChinaRepositionGpxFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<ChinaRepositionGpxFragment> fragmentProvider;

    public ChinaRepositionGpxFactory(Provider<ChinaRepositionGpxFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static ChinaRepositionGpxFactory create(Provider<ChinaRepositionGpxFragment> provider) {
        return new ChinaRepositionGpxFactory(provider);
    }

    /**
     * The adapted host passes through dagger.internal.Preconditions.checkNotNullFromProvides before return.
     */
    public static MapConfigProvider provideInstance(ChinaRepositionGpxFragment chinaRepositionGpxFragment) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ChinaRepositionGpxHostAdapter.asHost(chinaRepositionGpxFragment));
    }

    @Override
    public MapConfigProvider get() {
        // Each call queries fragmentProvider again and adapts the result anew; no instance is kept
        // here.
        return provideInstance(this.fragmentProvider.get());
    }
}
