/*
 * Dagger factory that exposes the injected InReachTrackingDelegate as a
 * GfdiConnectionLifecycleDelegate by passing it to GfdiLifecycleDelegates.asLifecycleDelegate.
 */
package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;

import explore.livetrack.di.InReachTrackingDelegate;

public final class InReachTrackingLifecycleDelegateProvider implements dagger.internal.Factory<GfdiConnectionLifecycleDelegate> {
    public final javax.inject.Provider<InReachTrackingDelegate> provider;

    public InReachTrackingLifecycleDelegateProvider(javax.inject.Provider<InReachTrackingDelegate> inReachTrackingDelegateProvider) {
        this.provider = inReachTrackingDelegateProvider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // Each call asks the provider again, so whether the same delegate is reused depends on how
        // that provider is scoped.
        return provide(provider.get());
    }

    public static InReachTrackingLifecycleDelegateProvider create(javax.inject.Provider<InReachTrackingDelegate> inReachTrackingDelegateProvider) {
        return new InReachTrackingLifecycleDelegateProvider(inReachTrackingDelegateProvider);
    }

    public static GfdiConnectionLifecycleDelegate provide(InReachTrackingDelegate inReachTrackingDelegate) {
        // Throws NullPointerException through checkNotNullFromProvides if the adapter yields null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(GfdiLifecycleDelegates.asLifecycleDelegate(inReachTrackingDelegate));
    }
}
