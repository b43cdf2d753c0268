package app.map.support;

import app.map2.MapConfigProvider;

import ui.collection.collectionitems.CollectionItemsFragment;

import ut.a_2;

/**
 * Each get() reads the fragment provider again. This class caches nothing.
 */
public final class CollectionItemsFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<CollectionItemsFragment> fragmentProvider;

    public CollectionItemsFactory(a_2<CollectionItemsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static CollectionItemsFactory create(a_2<CollectionItemsFragment> provider) {
        return new CollectionItemsFactory(provider);
    }

    /**
     * The CollectionItemsHostAdapter result goes through bs.h_2.f before return.
     */
    public static MapConfigProvider provideInstance(CollectionItemsFragment collectionItemsFragment) {
        return bs.h_2.f(CollectionItemsHostAdapter.asHost(collectionItemsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
