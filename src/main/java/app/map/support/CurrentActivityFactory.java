/*
 * Supplies a MapConfigProvider by adapting a CurrentActivityFragment with
 * CurrentActivityHostAdapter.asHost. The factory holds only the fragment provider. get fetches the
 * fragment each time and routes it through provideInstance, which can also be called with a
 * fragment already at hand.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.details.currentActivity.CurrentActivityFragment;

import javax.inject.Provider;

public final class CurrentActivityFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<CurrentActivityFragment> fragmentProvider;

    public CurrentActivityFactory(Provider<CurrentActivityFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static CurrentActivityFactory create(Provider<CurrentActivityFragment> provider) {
        return new CurrentActivityFactory(provider);
    }

    /**
     * The CurrentActivityHostAdapter result passes through dagger.internal.Preconditions.checkNotNullFromProvides before return.
     */
    public static MapConfigProvider provideInstance(CurrentActivityFragment currentActivityFragment) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(CurrentActivityHostAdapter.asHost(currentActivityFragment));
    }

    @Override
    public MapConfigProvider get() {
        // There is no caching: each call returns whatever the provider and the adapter produce on
        // that call.
        return provideInstance(this.fragmentProvider.get());
    }
}
