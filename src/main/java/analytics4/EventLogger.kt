/*
 * Accepts analytic events; uploadImmediately defaults to false for callers.
 */
package analytics4

public interface EventLogger {
    
    fun logEvent(event: AnalyticEvent, uploadImmediately: Boolean = false)
}
