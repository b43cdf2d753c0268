/*
 * Each call makes a new AnalyticsFactory. The privacy service is its crash reporter, given the
 * PrivacyAdvocate, and the privacy policy is its event tracker.
 */
package app.injection

import android.app.Application
import analytics4.AnalyticsFactory
import analytics4.PrivacyAdvocate

abstract class PrivacyProvider {
    companion object {
        @JvmStatic fun createPrivacyService(app: Application, privacyAdvocate: PrivacyAdvocate) = AnalyticsFactory().createCrashReporter(app, privacyAdvocate)
        @JvmStatic fun createPrivacyPolicy(app: Application) = AnalyticsFactory().createEventTracker(app)
    }
}
