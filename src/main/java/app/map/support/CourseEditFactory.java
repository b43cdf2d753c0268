/*
 * Adapts a LineEditFragment into a MapConfigProvider using CourseEditHostAdapter.asHost, exposed
 * through dagger.internal.Factory. The fragment provider is stored at construction and read only
 * inside get.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.lineedit.LineEditFragment;

import javax.inject.Provider;

public final class CourseEditFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<LineEditFragment> fragmentProvider;

    public CourseEditFactory(Provider<LineEditFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static CourseEditFactory create(Provider<LineEditFragment> provider) {
        return new CourseEditFactory(provider);
    }

    /**
     * The adapter result goes through dagger.internal.Preconditions.checkNotNullFromProvides before being returned.
     */
    public static MapConfigProvider provideInstance(LineEditFragment lineEditFragment) {
        // A null from asHost makes checkNotNullFromProvides throw NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(CourseEditHostAdapter.asHost(lineEditFragment));
    }

    @Override
    public MapConfigProvider get() {
        // Every call asks the provider again; no result is reused.
        return provideInstance(this.fragmentProvider.get());
    }
}
