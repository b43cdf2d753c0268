package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;
import com.garmin.explore.deviceinteraction.library.ExploreSyncManagerImpl;

/**
 * Supplies the explore sync lifecycle delegate built by GfdiLifecycleDelegates from an
 * ExploreSyncManagerImpl.
 */
public final class ExploreSyncLifecycleDelegateProvider implements bs.e_2<GfdiConnectionLifecycleDelegate> {
    public final ut.a_2<ExploreSyncManagerImpl> provider;

    public ExploreSyncLifecycleDelegateProvider(ut.a_2<ExploreSyncManagerImpl> exploreSyncProvider) {
        this.provider = exploreSyncProvider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // Pulls the dependency from provider on every call, so this class caches no delegate
        // itself.
        return provide(provider.get());
    }

    public static ExploreSyncLifecycleDelegateProvider create(ut.a_2<ExploreSyncManagerImpl> exploreSyncProvider) {
        return new ExploreSyncLifecycleDelegateProvider(exploreSyncProvider);
    }

    public static GfdiConnectionLifecycleDelegate provide(ExploreSyncManagerImpl exploreSync) {
        return bs.h_2.f(GfdiLifecycleDelegates.asLifecycleDelegate(exploreSync));
    }
}
