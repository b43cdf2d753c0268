/*
 * Builds the analytics providers, each wrapped by Providers.singleton: a sanitizer serving as the
 * privacy advocate, an event tracker made from the application, and a crash reporter that is given
 * both the application and that advocate.
 */
package app.injection.root;

import analytics4.CrashReporter;
import analytics4.EventTracker;
import analytics4.PrivacyAdvocate;
import android.app.Application;
import app.debuglog.LogArgSanitizer;
import app.injection.ApplicationServiceFactory;
import app.injection.ApplicationServiceFactory2;

/** Event tracking and crash reporting; log arguments are scrubbed of private data before they leave the app. */
final class AnalyticsBindings {
  final javax.inject.Provider<PrivacyAdvocate> privacyAdvocate;
  final javax.inject.Provider<EventTracker> eventTracker;
  final javax.inject.Provider<CrashReporter> crashReporter;

  AnalyticsBindings(javax.inject.Provider<Application> application) {
    privacyAdvocate = Providers.singleton(LogArgSanitizer::new);
    eventTracker = Providers.singleton(ApplicationServiceFactory2.create(application));
    // Must follow the privacyAdvocate assignment, because the lambda reads that field; the
    // application and advocate are fetched only when this supplier runs.
    crashReporter = Providers.singleton(
        () -> ApplicationServiceFactory.provide(application.get(), privacyAdvocate.get()));
  }
}
