package app.map.support;

import app.map2.MapConfigProvider;

import ui.details.currentActivity.CurrentActivityFragment;

import ut.a_2;

/**
 * Each get() asks the provider for the fragment again. Nothing is cached here.
 */
public final class CurrentActivityFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<CurrentActivityFragment> fragmentProvider;

    public CurrentActivityFactory(a_2<CurrentActivityFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static CurrentActivityFactory create(a_2<CurrentActivityFragment> provider) {
        return new CurrentActivityFactory(provider);
    }

    /**
     * The CurrentActivityHostAdapter result passes through bs.h_2.f before return.
     */
    public static MapConfigProvider provideInstance(CurrentActivityFragment currentActivityFragment) {
        return bs.h_2.f(CurrentActivityHostAdapter.asHost(currentActivityFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
