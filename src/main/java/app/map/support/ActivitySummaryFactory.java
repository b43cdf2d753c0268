package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.activities.ActivitySummaryFragment;

import ut.a_2;

/**
 * Each get() takes the fragment from the provider again. Nothing is cached in this factory.
 */
public final class ActivitySummaryFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<ActivitySummaryFragment> fragmentProvider;

    public ActivitySummaryFactory(a_2<ActivitySummaryFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static ActivitySummaryFactory create(a_2<ActivitySummaryFragment> provider) {
        return new ActivitySummaryFactory(provider);
    }

    /**
     * The adapted host passes through bs.h_2.f before it is returned.
     */
    public static MapConfigProvider provideInstance(ActivitySummaryFragment activitySummaryFragment) {
        return bs.h_2.f(ActivitySummaryHostAdapter.asHost(activitySummaryFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
