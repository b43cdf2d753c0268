/*
 * Adapts a ChartDetailsFragment into a MapConfigProvider via ChartDetailsHostAdapter.asHost so
 * that a dagger.internal.Factory can serve it. Only the fragment provider is stored at
 * construction; get pulls the fragment and adapts it through provideInstance.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.activities.ChartDetailsFragment;

import javax.inject.Provider;

public final class ChartDetailsFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<ChartDetailsFragment> fragmentProvider;

    public ChartDetailsFactory(Provider<ChartDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static ChartDetailsFactory create(Provider<ChartDetailsFragment> provider) {
        return new ChartDetailsFactory(provider);
    }

    /**
     * The host from ChartDetailsHostAdapter passes through dagger.internal.Preconditions.checkNotNullFromProvides.
     */
    public static MapConfigProvider provideInstance(ChartDetailsFragment chartDetailsFragment) {
        // If asHost yields null, checkNotNullFromProvides throws NullPointerException instead of
        // returning it.
        return dagger.internal.Preconditions.checkNotNullFromProvides(ChartDetailsHostAdapter.asHost(chartDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
