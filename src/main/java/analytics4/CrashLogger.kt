/*
 * Takes crash-report log lines, with optional priority and tag, and exceptions.
 */
package analytics4

public interface CrashLogger {
    public fun logMessage(msg: String)
    
    public fun log(priority: Int, tag: String?, msg: String)
    
    public fun recordException(throwable: Throwable)
}
