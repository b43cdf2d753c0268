package app.map.support;

import app.map2.MapConfigProvider;

import ui.lineedit.LineEditFragment;

import ut.a_2;

/**
 * Nothing is cached here; every get() asks the provider for the fragment anew.
 */
public final class CourseEditFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<LineEditFragment> fragmentProvider;

    public CourseEditFactory(a_2<LineEditFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static CourseEditFactory create(a_2<LineEditFragment> provider) {
        return new CourseEditFactory(provider);
    }

    /**
     * The adapter result goes through bs.h_2.f before being returned.
     */
    public static MapConfigProvider provideInstance(LineEditFragment lineEditFragment) {
        return bs.h_2.f(CourseEditHostAdapter.asHost(lineEditFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
