package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;

import app.sync.action.NavigationManager;

/**
 * Supplies the navigation lifecycle delegate built by GfdiLifecycleDelegates from a
 * NavigationManager.
 */
public final class NavigationLifecycleDelegateProvider implements bs.e_2<GfdiConnectionLifecycleDelegate> {
    public final ut.a_2<NavigationManager> provider;

    public NavigationLifecycleDelegateProvider(ut.a_2<NavigationManager> navigationManagerProvider) {
        this.provider = navigationManagerProvider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // Pulls the dependency from provider on every call, so this class caches no delegate
        // itself.
        return provide(provider.get());
    }

    public static NavigationLifecycleDelegateProvider create(ut.a_2<NavigationManager> navigationManagerProvider) {
        return new NavigationLifecycleDelegateProvider(navigationManagerProvider);
    }

    public static GfdiConnectionLifecycleDelegate provide(NavigationManager navigationManager) {
        return bs.h_2.f(GfdiLifecycleDelegates.asLifecycleDelegate(navigationManager));
    }
}
