/*
 * Builds the MapConfigProvider for a CollectionDetailsFragment by passing it to
 * CollectionDetailsHostAdapter.asHost. Construction only captures the fragment provider. get
 * fetches the fragment and delegates to provideInstance, which callers holding a fragment can also
 * use directly.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.collections.CollectionDetailsFragment;

import javax.inject.Provider;

public final class CollectionDetailsFactory implements dagger.internal.Factory<MapConfigProvider> {

    /**
     * Read on each get call and not at construction, so the fragment is not requested when the
     * factory is built.
     */
    public final Provider<CollectionDetailsFragment> fragmentProvider;

    public CollectionDetailsFactory(Provider<CollectionDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static CollectionDetailsFactory create(Provider<CollectionDetailsFragment> provider) {
        return new CollectionDetailsFactory(provider);
    }

    /**
     * The CollectionDetailsHostAdapter result passes through dagger.internal.Preconditions.checkNotNullFromProvides before return.
     */
    public static MapConfigProvider provideInstance(CollectionDetailsFragment collectionDetailsFragment) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(CollectionDetailsHostAdapter.asHost(collectionDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
