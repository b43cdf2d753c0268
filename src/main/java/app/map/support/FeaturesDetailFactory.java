/*
 * Provides a MapConfigProvider by adapting a FeaturesDetailFragment with
 * FeaturesDetailHostAdapter.asHost. The stored provider is read only inside get, which passes the
 * fetched fragment to provideInstance.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.features.FeaturesDetailFragment;

import javax.inject.Provider;

public final class FeaturesDetailFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<FeaturesDetailFragment> fragmentProvider;

    public FeaturesDetailFactory(Provider<FeaturesDetailFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static FeaturesDetailFactory create(Provider<FeaturesDetailFragment> provider) {
        return new FeaturesDetailFactory(provider);
    }

    /**
     * The FeaturesDetailHostAdapter result goes through dagger.internal.Preconditions.checkNotNullFromProvides.
     */
    public static MapConfigProvider provideInstance(FeaturesDetailFragment featuresDetailFragment) {
        // A null adapter result ends in a NullPointerException from checkNotNullFromProvides
        // rather than a null return.
        return dagger.internal.Preconditions.checkNotNullFromProvides(FeaturesDetailHostAdapter.asHost(featuresDetailFragment));
    }

    @Override
    public MapConfigProvider get() {
        // No result is cached between calls.
        return provideInstance(this.fragmentProvider.get());
    }
}
