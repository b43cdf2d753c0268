/*
 * Sends Timber log calls to a CrashLogger, passing every format argument through the
 * PrivacyAdvocate before formatting. The overridden e, d, w, wtf and i methods take the place of
 * Timber's own versions and go to log2 (message only) or logThrowable (throwable plus optional
 * message), and both format through formatScrubbed. isLoggable sets the bar, and log2 also turns
 * ERROR and ASSERT messages into recorded exceptions instead of log lines.
 */
package analytics4

import android.util.Log

internal class CrashlyticsTree(private val crashlytics: CrashLogger, private val privacyAdvocate: PrivacyAdvocate) : timber.log.Timber.Tree() {
    /**
     * WARN is 5, so WARN, ERROR and ASSERT pass, and VERBOSE, DEBUG and INFO are refused.
     */
    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= 5
    
    /**
     * Passes the message on with no priority check and drops the tag and throwable.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        crashlytics.logMessage(message)
    }
    
    /**
     * For example, d("x") at DEBUG (3) fails isLoggable and is dropped, w("x") at WARN (5) becomes
     * a log line, and e("x") at ERROR (6) becomes an exception. A null message logs nothing.
     */
    private fun log2(priority: Int, tag: String?, message: String?, vararg args: Any?) {
        if (message != null) {
            // ERROR and ASSERT are recorded as exceptions whose stack starts at the caller. Lower
            // levels become plain log lines only if they pass isLoggable.
            if (isErrorPriority(priority)) {
                val e = RuntimeException(formatScrubbed(message, *args))
                // The exception is created here, so its stack starts inside this class. On a stack
                // shorter than four frames, drop(4) gives an empty trace and does not fail.
                val stackTraceElements = e.getStackTrace()
                // Drop the top frames, which belong to the logging calls themselves
                e.setStackTrace(stackTraceElements.drop(4).toTypedArray())
                crashlytics.recordException(e)
            } else {
                if (isLoggable(null, priority)) {
                    crashlytics.logMessage(formatScrubbed(message, *args))
                }
            }
        }
    }
    
    private fun isErrorPriority(priority: Int): Boolean = priority >= Log.ERROR
    
    private fun isTagLoggable(tag: String? = null, priority: Int): Boolean = isLoggable(tag, priority)
    
    /**
     * e(t) and d(t) pass a null message, so only the throwable part of this method applies to
     * them.
     */
    private fun logThrowable(priority: Int, tag: String?, throwable: Throwable?, message: String?, vararg args: Any?) {
        if (message != null) {
            if (isLoggable(tag, priority)) {
                if (tag == null) {
                    crashlytics.logMessage(formatScrubbed(message, *args))
                } else {
                    crashlytics.log(priority, tag, formatScrubbed(message, *args))
                }
            }
        }
        if (throwable != null) {
            // The throwable is recorded only when the priority passes isLoggable, so DEBUG and INFO
            // throwables are dropped.
            if (isTagLoggable(priority = priority)) {
                crashlytics.recordException(throwable)
            }
        }
    }
    
    /**
     * Only the PrivacyAdvocate's output reaches the text: e("user %s", name) formats scrub(name),
     * not name.
     */
    private fun formatScrubbed(message: String, vararg args: Any?): String {
        val scrubbedArgs = args.map { privacyAdvocate.scrub(it) }
        return java.lang.String.format(message, *scrubbedArgs.toTypedArray())
    }
    
    override fun e(message: String?, vararg args: Any?) {
        log2(Log.ERROR, null, message, *args)
    }
    
    override fun e(t: Throwable?, message: String?, vararg args: Any?) {
        logThrowable(Log.ERROR, null, t, message, *args)
    }
    
    override fun e(t: Throwable?) {
        logThrowable(Log.ERROR, null, t, null)
    }
    
    override fun d(message: String?, vararg args: Any?) {
        log2(Log.DEBUG, null, message, *args)
    }
    
    override fun d(t: Throwable?) {
        logThrowable(Log.DEBUG, null, t, null)
    }
    
    override fun d(t: Throwable?, message: String?, vararg args: Any?) {
        logThrowable(Log.DEBUG, null, t, message, *args)
    }
    
    override fun wtf(message: String?, vararg args: Any?) {
        log2(Log.ASSERT, null, message, *args)
    }
    
    override fun w(message: String?, vararg args: Any?) {
        log2(Log.WARN, null, message, *args)
    }
    
    override fun w(t: Throwable?, message: String?, vararg args: Any?) {
        logThrowable(Log.WARN, null, t, message, *args)
    }
    
    override fun i(t: Throwable?, message: String?, vararg args: Any?) {
        logThrowable(Log.INFO, null, t, message, *args)
    }
}
