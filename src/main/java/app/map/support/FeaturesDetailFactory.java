package app.map.support;

import app.map2.MapConfigProvider;

import ui.features.FeaturesDetailFragment;

import ut.a_2;

/**
 * get() reads the fragment provider anew each time and keeps no instance.
 */
public final class FeaturesDetailFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<FeaturesDetailFragment> fragmentProvider;

    public FeaturesDetailFactory(a_2<FeaturesDetailFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static FeaturesDetailFactory create(a_2<FeaturesDetailFragment> provider) {
        return new FeaturesDetailFactory(provider);
    }

    /**
     * The FeaturesDetailHostAdapter result goes through bs.h_2.f.
     */
    public static MapConfigProvider provideInstance(FeaturesDetailFragment featuresDetailFragment) {
        return bs.h_2.f(FeaturesDetailHostAdapter.asHost(featuresDetailFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
