/*
 * Adapts a SelectFromMapFragment into a MapConfigProvider through SelectFromMapHostAdapter.asHost.
 * The factory holds only the fragment provider and reads it lazily in get, which routes the
 * fragment through provideInstance.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.map.select.SelectFromMapFragment;

import javax.inject.Provider;

public final class SelectFromMapFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<SelectFromMapFragment> fragmentProvider;

    public SelectFromMapFactory(Provider<SelectFromMapFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static SelectFromMapFactory create(Provider<SelectFromMapFragment> provider) {
        return new SelectFromMapFactory(provider);
    }

    /**
     * The adapted host passes through dagger.internal.Preconditions.checkNotNullFromProvides before return.
     */
    public static MapConfigProvider provideInstance(SelectFromMapFragment selectFromMapFragment) {
        // checkNotNullFromProvides throws NullPointerException if asHost yields null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(SelectFromMapHostAdapter.asHost(selectFromMapFragment));
    }

    @Override
    public MapConfigProvider get() {
        // No result is cached across calls.
        return provideInstance(this.fragmentProvider.get());
    }
}
