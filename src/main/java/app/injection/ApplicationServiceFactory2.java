package app.injection;

import android.app.Application;

import analytics4.EventTracker;
import dagger.internal.Factory;

/**
 * Supplies the EventTracker binding through PrivacyProvider. Every get call asks the application
 * provider again and builds a new tracker.
 */
public final class ApplicationServiceFactory2 implements Factory<EventTracker> {
    public final ut.a_2<Application> applicationProvider;

    public ApplicationServiceFactory2(ut.a_2<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationServiceFactory2 create(ut.a_2<Application> applicationProvider) {
        return new ApplicationServiceFactory2(applicationProvider);
    }

    public static EventTracker provideService(Application application) {
        EventTracker event_tracker = PrivacyProvider.createPrivacyPolicy(application);
        return bs.h_2.f(event_tracker);
    }

    @Override
    public EventTracker get() {
        return provideService(this.applicationProvider.get());
    }
}
