/*
 * Produces a MapConfigProvider from a CollectionItemsFragment through
 * CollectionItemsHostAdapter.asHost. create and the constructor just keep the provider; get
 * fetches the fragment and hands it to provideInstance for adaptation.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.collection.collectionitems.CollectionItemsFragment;

import javax.inject.Provider;

public final class CollectionItemsFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<CollectionItemsFragment> fragmentProvider;

    public CollectionItemsFactory(Provider<CollectionItemsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static CollectionItemsFactory create(Provider<CollectionItemsFragment> provider) {
        return new CollectionItemsFactory(provider);
    }

    /**
     * The CollectionItemsHostAdapter result goes through dagger.internal.Preconditions.checkNotNullFromProvides before return.
     */
    public static MapConfigProvider provideInstance(CollectionItemsFragment collectionItemsFragment) {
        // A null adapter result is not returned: checkNotNullFromProvides throws
        // NullPointerException for it.
        return dagger.internal.Preconditions.checkNotNullFromProvides(CollectionItemsHostAdapter.asHost(collectionItemsFragment));
    }

    @Override
    public MapConfigProvider get() {
        // Nothing is cached; every call repeats the lookup and the adaptation.
        return provideInstance(this.fragmentProvider.get());
    }
}
