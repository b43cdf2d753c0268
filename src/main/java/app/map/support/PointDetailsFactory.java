/*
 * Builds a MapConfigProvider by adapting a PointDetailsFragment with
 * PointDetailsHostAdapter.asHost. Construction keeps only the fragment provider; get fetches the
 * fragment on demand and hands it to provideInstance.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.details.point.PointDetailsFragment;

import javax.inject.Provider;

public final class PointDetailsFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<PointDetailsFragment> fragmentProvider;

    public PointDetailsFactory(Provider<PointDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static PointDetailsFactory create(Provider<PointDetailsFragment> provider) {
        return new PointDetailsFactory(provider);
    }

    /**
     * The adapted host goes through dagger.internal.Preconditions.checkNotNullFromProvides.
     */
    public static MapConfigProvider provideInstance(PointDetailsFragment pointDetailsFragment) {
        // A null result from the adapter raises a NullPointerException here.
        return dagger.internal.Preconditions.checkNotNullFromProvides(PointDetailsHostAdapter.asHost(pointDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        // Nothing is reused between calls.
        return provideInstance(this.fragmentProvider.get());
    }
}
