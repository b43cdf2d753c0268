/*
 * Dagger factory that turns the injected ExploreSyncManagerImpl into a
 * GfdiConnectionLifecycleDelegate through GfdiLifecycleDelegates.asLifecycleDelegate.
 */
package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;
import com.garmin.explore.deviceinteraction.library.ExploreSyncManagerImpl;

public final class ExploreSyncLifecycleDelegateProvider implements dagger.internal.Factory<GfdiConnectionLifecycleDelegate> {
    public final javax.inject.Provider<ExploreSyncManagerImpl> provider;

    public ExploreSyncLifecycleDelegateProvider(javax.inject.Provider<ExploreSyncManagerImpl> exploreSyncProvider) {
        this.provider = exploreSyncProvider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // Pulls a fresh value from the provider on each call before adapting it.
        return provide(provider.get());
    }

    public static ExploreSyncLifecycleDelegateProvider create(javax.inject.Provider<ExploreSyncManagerImpl> exploreSyncProvider) {
        return new ExploreSyncLifecycleDelegateProvider(exploreSyncProvider);
    }

    public static GfdiConnectionLifecycleDelegate provide(ExploreSyncManagerImpl exploreSync) {
        // A null result from the adapter makes checkNotNullFromProvides throw NullPointerException
        // instead of returning.
        return dagger.internal.Preconditions.checkNotNullFromProvides(GfdiLifecycleDelegates.asLifecycleDelegate(exploreSync));
    }
}
