package app.map.support;

import app.map2.MapConfigProvider;

import ui.details.unsavedpoint.UnsavedPointDetailsFragment;

import ut.a_2;

/**
 * No caching; each get() fetches the fragment again from the provider.
 */
public final class UnsavedPointDetailsFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<UnsavedPointDetailsFragment> fragmentProvider;

    public UnsavedPointDetailsFactory(a_2<UnsavedPointDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static UnsavedPointDetailsFactory create(a_2<UnsavedPointDetailsFragment> provider) {
        return new UnsavedPointDetailsFactory(provider);
    }

    /**
     * The UnsavedPointDetailsHostAdapter result passes through bs.h_2.f before it is returned.
     */
    public static MapConfigProvider provideInstance(UnsavedPointDetailsFragment unsavedPointDetailsFragment) {
        return bs.h_2.f(UnsavedPointDetailsHostAdapter.asHost(unsavedPointDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
