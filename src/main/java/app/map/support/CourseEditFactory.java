package app.map.support;

import app.map2.MapConfigProvider;

import ui.lineedit.CourseEditFragment;

import ut.a_2;

/**
 * Nothing is cached here; every get() asks the provider for the fragment anew.
 */
public final class CourseEditFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<CourseEditFragment> fragmentProvider;

    public CourseEditFactory(a_2<CourseEditFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static CourseEditFactory create(a_2<CourseEditFragment> provider) {
        return new CourseEditFactory(provider);
    }

    /**
     * The adapter result goes through bs.h_2.f before being returned.
     */
    public static MapConfigProvider provideInstance(CourseEditFragment courseEditFragment) {
        return bs.h_2.f(CourseEditHostAdapter.asHost(courseEditFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
