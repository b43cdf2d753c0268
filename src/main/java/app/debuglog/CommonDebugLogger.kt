/*
 * Builds the app's file loggers through GloggerApi and turns their files into content URIs. Each
 * logger writes under a subdirectory of context.filesDir taken from string resources and joined by
 * resolveLogPath. The same subdirectory strings are later passed to collectLogUris, which lists
 * the files there as FileProvider URIs. Smart logging and the generic log directory are optional:
 * a boolean resource and SyncPreferences.hasConnectData() switch them, and each reports null when
 * it is off.
 */
package app.debuglog

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.core.content.FileProvider
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import com.garmin.android.apps.explore.R
import com.garmin.glogger.GloggerConfig
import app.logging.GloggerApi
import app.settings3.SyncPreferences
import java.io.File

/**
 * Provides common debug logging utilities.
 */
class CommonDebugLogger(
    private val context: Context,
    private val resources: Resources,
    private val mbTesterRole: SyncPreferences
) {

    /**
     * Configures Glogger to log everything with the given log type.
     */
    fun setupLoggers(logType: GloggerConfig.LogType) {
        // Level.ALL with enabled set to true means no event is dropped by level here;
        // DebugLogManager calls this before it creates any logger.
        GloggerApi.init(context, GloggerConfig(
            logType, Level.ALL
        ).apply {
            enabled = true
        })
    }

    fun createSyncLogger(): Logger {
        return GloggerApi.createLogger(resources.getString(R.string.sync_logger_name),
            resolveLogPath(resources.getString(R.string.sync_logs_dir_from_app_root_dir)), false)
    }

    fun createSmartLogger(): Logger? {
        // When the enable_smart_logs resource is false, no logger is created and callers get null,
        // which DebugLogManager filters out with listOfNotNull.
        return if (resources.getBoolean(R.bool.enable_smart_logs)) {
            GloggerApi.createLogger(resources.getString(R.string.smart_logger_name),
                resolveLogPath(resources.getString(R.string.smart_logs_dir_from_app_root_dir)),
                false)
        } else {
            null
        }
    }

    fun createPairLogger(): Logger {
        return GloggerApi.createLogger("PAIR#",
            resolveLogPath(resources.getString(R.string.device_setup_logs_dir_from_app_root_dir)),
            false)
    }

    fun createExploreLogger(): Logger {
        return GloggerApi.createLogger(resources.getString(R.string.explore_logger_name),
            resolveLogPath(resources.getString(R.string.explore_logs_dir_from_app_root_dir)),
            false)
    }

    fun getSmartLogsDir(): String? {
        return if (resources.getBoolean(R.bool.enable_smart_logs)) {
            resources.getString(R.string.smart_logs_dir_from_app_root_dir)
        } else {
            null
        }
    }

    fun getExploreLogsDir(): String {
        return resources.getString(R.string.explore_logs_dir_from_app_root_dir)
    }

    fun getDeviceSetupLogsDir(): String {
        return resources.getString(R.string.device_setup_logs_dir_from_app_root_dir)
    }

    fun getGenericLogsDir(): String? {
        // The generic directory is listed only when hasConnectData() is true; otherwise the null
        // drops it from the URI list.
        return if (mbTesterRole.hasConnectData()) {
            resources.getString(R.string.generic_logs_dir_from_app_root_dir)
        } else {
            null
        }
    }

    /**
     * Turns a relative subdirectory into an absolute one, e.g. "logs/sync" becomes the filesDir
     * path followed by "/logs/sync".
     */
    fun resolveLogPath(subdir: String): String =
        context.filesDir.absolutePath + "/" + subdir

    fun collectLogUris(subdirs: List<String>): List<Uri> {
        val fileProviderAuthority =
            resources.getString(R.string.file_provider_authority, context.packageName)
        val logExtensions = listOf("log", "gz")

        // The [subdirs] are paths relative to the filesDir; we use absolute paths.
        val localLogPaths = subdirs.map { File(resolveLogPath(it)) }
        return localLogPaths.flatMap { subdir ->
            val files = subdir.listFiles() ?: emptyArray()
            // File.extension is the text after the last dot, so "sync.log" and "sync.1.log.gz"
            // both match while "notes.txt" does not.
            val logFiles = files.filter { logExtensions.contains(it.extension) }
            val logFileUris = logFiles.map {
                FileProvider.getUriForFile(context, fileProviderAuthority, it)
            }

            logFileUris
        }
    }

    fun logAppVersion(loggersToVersion: List<Logger>) {
        val packageName = context.packageName
        val flags = 0
        val versionName =
            context.packageManager.getPackageInfo(packageName, flags).versionName
        // Both values are written to every given logger, e.g. "Application version: 1.2 (345)".
        val buildNumber = resources.getInteger(R.integer.teamcity_build_number)
        loggersToVersion.forEach {
            it.info("Application version: {} ({})", versionName, buildNumber)
        }
    }

}
