/*
 * Dagger factory that adapts the injected NavigationManager into a GfdiConnectionLifecycleDelegate
 * via GfdiLifecycleDelegates.asLifecycleDelegate.
 */
package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;

import app.sync.action.NavigationManager;

public final class NavigationLifecycleDelegateProvider implements dagger.internal.Factory<GfdiConnectionLifecycleDelegate> {
    public final javax.inject.Provider<NavigationManager> provider;

    public NavigationLifecycleDelegateProvider(javax.inject.Provider<NavigationManager> navigationManagerProvider) {
        this.provider = navigationManagerProvider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // Obtains the manager from the provider on every call, then wraps it.
        return provide(provider.get());
    }

    public static NavigationLifecycleDelegateProvider create(javax.inject.Provider<NavigationManager> navigationManagerProvider) {
        return new NavigationLifecycleDelegateProvider(navigationManagerProvider);
    }

    public static GfdiConnectionLifecycleDelegate provide(NavigationManager navigationManager) {
        // If the adapter returns null, checkNotNullFromProvides throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(GfdiLifecycleDelegates.asLifecycleDelegate(navigationManager));
    }
}
