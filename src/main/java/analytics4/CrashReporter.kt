/*
 * Sets up crash reporting, hands out crash loggers and tags reports with the build number and
 * variant.
 */
package analytics4

public interface CrashReporter {
    public fun createCrashLogger(): CrashLogger
    
    public fun initialize()
    
    public fun setBuildNumber(buildNumber: Int)
    
    public fun setBuildVariant(buildVariant: String)
}
