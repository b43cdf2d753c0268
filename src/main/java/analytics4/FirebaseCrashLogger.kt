/*
 * Writes crash log lines and exceptions to the FirebaseCrashlytics instance, which it looks up
 * again on each call.
 */
package analytics4

import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class FirebaseCrashLogger : CrashLogger {
    
    override fun logMessage(msg: String) {
        FirebaseCrashlytics.getInstance().log(msg)
    }
    
    override fun log(priority: Int, tag: String?, msg: String) {
        // Priority 5 with tag "Net" logs "5 - Net - msg"; a null tag appears as "null".
        FirebaseCrashlytics.getInstance().log("$priority - $tag - $msg")
    }
    
    override fun recordException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
