/*
 * Dagger factory for an EventTracker. get takes the Application from the stored provider and hands
 * it to the static provideService, which builds the tracker through
 * PrivacyProvider.createPrivacyPolicy.
 */
package app.injection;

import android.app.Application;

import analytics4.EventTracker;
import dagger.internal.Factory;

public final class ApplicationServiceFactory2 implements Factory<EventTracker> {
    public final javax.inject.Provider<Application> applicationProvider;

    public ApplicationServiceFactory2(javax.inject.Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationServiceFactory2 create(javax.inject.Provider<Application> applicationProvider) {
        return new ApplicationServiceFactory2(applicationProvider);
    }

    public static EventTracker provideService(Application application) {
        EventTracker event_tracker = PrivacyProvider.createPrivacyPolicy(application);
        // checkNotNullFromProvides throws a NullPointerException if that call returns null, so a
        // null tracker fails here and never reaches an injection site.
        return dagger.internal.Preconditions.checkNotNullFromProvides(event_tracker);
    }

    @Override
    public EventTracker get() {
        return provideService(this.applicationProvider.get());
    }
}
