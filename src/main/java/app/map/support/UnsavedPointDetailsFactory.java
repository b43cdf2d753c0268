/*
 * Provides a MapConfigProvider by adapting an UnsavedPointDetailsFragment with
 * UnsavedPointDetailsHostAdapter.asHost. Construction stores the fragment provider without reading
 * it. get fetches a fragment on each call and passes it to provideInstance, which can also be
 * called directly with an existing fragment.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.details.unsavedpoint.UnsavedPointDetailsFragment;

import javax.inject.Provider;

public final class UnsavedPointDetailsFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<UnsavedPointDetailsFragment> fragmentProvider;

    public UnsavedPointDetailsFactory(Provider<UnsavedPointDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static UnsavedPointDetailsFactory create(Provider<UnsavedPointDetailsFragment> provider) {
        return new UnsavedPointDetailsFactory(provider);
    }

    /**
     * The UnsavedPointDetailsHostAdapter result passes through dagger.internal.Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static MapConfigProvider provideInstance(UnsavedPointDetailsFragment unsavedPointDetailsFragment) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(UnsavedPointDetailsHostAdapter.asHost(unsavedPointDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        // No adapted instance is kept, so every call repeats the lookup and the adaptation.
        return provideInstance(this.fragmentProvider.get());
    }
}
