/*
 * Turns an ActivitySummaryFragment into a MapConfigProvider by running it through
 * ActivitySummaryHostAdapter.asHost, for use as a dagger.internal.Factory. The constructor and
 * create only keep the fragment provider. get fetches the fragment and adapts it, while
 * provideInstance adapts a fragment the caller already holds.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.activities.ActivitySummaryFragment;

import javax.inject.Provider;

public final class ActivitySummaryFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<ActivitySummaryFragment> fragmentProvider;

    public ActivitySummaryFactory(Provider<ActivitySummaryFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static ActivitySummaryFactory create(Provider<ActivitySummaryFragment> provider) {
        return new ActivitySummaryFactory(provider);
    }

    /**
     * The adapted host passes through dagger.internal.Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static MapConfigProvider provideInstance(ActivitySummaryFragment activitySummaryFragment) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ActivitySummaryHostAdapter.asHost(activitySummaryFragment));
    }

    @Override
    public MapConfigProvider get() {
        // Every call repeats the provider lookup and the adaptation; this factory caches nothing.
        return provideInstance(this.fragmentProvider.get());
    }
}
