package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;

import explore.livetrack.di.InReachTrackingDelegate;

/**
 * Supplies the inReach tracking lifecycle delegate built by GfdiLifecycleDelegates from an
 * InReachTrackingDelegate.
 */
public final class InReachTrackingLifecycleDelegateProvider implements bs.e_2<GfdiConnectionLifecycleDelegate> {
    public final ut.a_2<InReachTrackingDelegate> provider;

    public InReachTrackingLifecycleDelegateProvider(ut.a_2<InReachTrackingDelegate> inReachTrackingDelegateProvider) {
        this.provider = inReachTrackingDelegateProvider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // Pulls the dependency from provider on every call, so this class caches no delegate
        // itself, and each call may yield a new one.
        return provide(provider.get());
    }

    public static InReachTrackingLifecycleDelegateProvider create(ut.a_2<InReachTrackingDelegate> inReachTrackingDelegateProvider) {
        return new InReachTrackingLifecycleDelegateProvider(inReachTrackingDelegateProvider);
    }

    public static GfdiConnectionLifecycleDelegate provide(InReachTrackingDelegate inReachTrackingDelegate) {
        return bs.h_2.f(GfdiLifecycleDelegates.asLifecycleDelegate(inReachTrackingDelegate));
    }
}
