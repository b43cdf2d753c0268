/*
 * Sets up the file loggers and lists their log files as URIs, leaving paths and logger creation to
 * CommonDebugLogger. Only the sync logger is wired to crash reporting.
 */
package app.debuglog

import analytics4.CrashReporter
import android.content.res.Resources
import android.net.Uri
import ch.qos.logback.classic.Logger
import com.garmin.android.apps.explore.R
import com.garmin.glogger.GloggerConfig

class DebugLogManager(
    private val resources: Resources,
    private val crashAnalytics: CrashReporter,
    private val commonDebugLogger: CommonDebugLogger
) : DebugLogSource {

    override fun setupLoggers() {
        commonDebugLogger.setupLoggers(GloggerConfig.LogType.LOG_TYPE_FILE)

        val syncLogger = commonDebugLogger.createSyncLogger().also(::attachCrashlyticsAppender)
        val smartLogger = commonDebugLogger.createSmartLogger()
        val pairLogger = commonDebugLogger.createPairLogger()
        val exploreLogger = commonDebugLogger.createExploreLogger()
        // The smart logger is null when disabled; listOfNotNull drops it, so the version line goes
        // only to loggers that exist.
        commonDebugLogger.logAppVersion(listOfNotNull(syncLogger, smartLogger, pairLogger, exploreLogger))
    }

    /**
     * Directories that are switched off come back as null and are left out, so no URIs are
     * collected from them.
     */
    override fun getLogUris(): List<Uri> =
        commonDebugLogger.collectLogUris(listOfNotNull(
        resources.getString(R.string.sync_logs_dir_from_app_root_dir),
        commonDebugLogger.getSmartLogsDir(),
        commonDebugLogger.getDeviceSetupLogsDir(),
        commonDebugLogger.getGenericLogsDir(),
        commonDebugLogger.getExploreLogsDir(),
    ))

    fun attachCrashlyticsAppender(logger: Logger) {
        val appenderName = resources.getString(R.string.crashlytics_appender_name)
        val crashlyticsAppender = CrashlyticsAppender(crashAnalytics.createCrashLogger())

        // The context must be set and start() called before adding, because
        // CrashlyticsAppender.append ignores events while isStarted is false.
        crashlyticsAppender.context = logger.loggerContext
        crashlyticsAppender.name = appenderName
        crashlyticsAppender.start()
        logger.addAppender(crashlyticsAppender)
    }

}
