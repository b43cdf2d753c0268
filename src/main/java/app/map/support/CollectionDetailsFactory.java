package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.collections.CollectionDetailsFragment;

import ut.a_2;

/**
 * No caching here; every get() takes the fragment from its provider again.
 */
public final class CollectionDetailsFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<CollectionDetailsFragment> fragmentProvider;

    public CollectionDetailsFactory(a_2<CollectionDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static CollectionDetailsFactory create(a_2<CollectionDetailsFragment> provider) {
        return new CollectionDetailsFactory(provider);
    }

    /**
     * The CollectionDetailsHostAdapter result passes through bs.h_2.f before return.
     */
    public static MapConfigProvider provideInstance(CollectionDetailsFragment collectionDetailsFragment) {
        return bs.h_2.f(CollectionDetailsHostAdapter.asHost(collectionDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
