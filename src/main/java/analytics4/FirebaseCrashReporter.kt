/*
 * Connects the app to Firebase Crashlytics and sends Timber logs and uncaught RxJava errors to one
 * shared crash logger, which it also tags with the build number and variant.
 */
package analytics4

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class FirebaseCrashReporter(private val application: Application, private val privacyAdvocate: PrivacyAdvocate) : CrashReporter {
    
    override fun createCrashLogger(): CrashLogger = FirebaseCrashLogger()
    
    /**
     * The Firebase app is set up before the tree and the handler that report to it. Each call
     * plants one more tree and replaces the RxJava error handler.
     */
    override fun initialize() {
        FirebaseApp.initializeApp(application)
        
        val crashLogger = createCrashLogger()
        timber.log.Timber.plant(CrashlyticsTree(crashLogger, privacyAdvocate))
        
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { e -> crashLogger.recordException(e) }
    }
    
    override fun setBuildNumber(buildNumber: Int) {
        FirebaseCrashlytics.getInstance().setCustomKey("TEAMCITY_BUILD_NUMBER", buildNumber)
    }
    
    override fun setBuildVariant(buildVariant: String) {
        FirebaseCrashlytics.getInstance().setCustomKey("VARIANT", buildVariant)
    }
}
