/*
 * Creates the Firebase-backed crash reporter and event tracker, building a new instance on every
 * call.
 */
package analytics4

import android.app.Application

public class AnalyticsFactory {
    
    public fun createCrashReporter(application: Application, privacyAdvocate: PrivacyAdvocate): CrashReporter = FirebaseCrashReporter(application, privacyAdvocate)
    
    public fun createEventTracker(application: Application): EventTracker = FirebaseEventTracker(application)
}
