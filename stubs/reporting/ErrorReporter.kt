package reporting

import android.util.Log

/**
 * Stand-in for the crash-reporting service, which is not here: an error reported to it is written to the log.
 */
object ErrorReporter {
    @JvmStatic
    fun report(throwable: Throwable) {
        Log.w("ErrorReporter", "Reported error", throwable)
    }
}
