/*
 * Exposes the logger setup as static methods callable from Java, each forwarding directly to
 * GloggerSetup. init should run first, because lookups wait briefly for it and logger creation
 * reads the configuration it stores.
 */
package app.logging

import android.content.Context
import ch.qos.logback.classic.Logger
import com.garmin.glogger.GloggerConfig

object GloggerApi {
    @JvmStatic
    fun createLogger(
        name: String,
        filePath: String,
        attachToRoot: Boolean,
    ): Logger = GloggerSetup.attachLogger(LogFile(name, filePath), false, attachToRoot)

    /**
     * An empty path makes GloggerSetup use the configured tag directory, or else the app's
     * files/logs directory.
     */
    @JvmStatic
    fun createLoggerForName(
        name: String,
        attachToRoot: Boolean,
    ): Logger = GloggerSetup.attachLogger(LogFile(name, ""), false, attachToRoot)

    @JvmStatic
    fun getLogger(name: String): Logger = GloggerSetup.obtainLogger(name)

    @JvmStatic
    fun init(
        appContext: Context,
        config: GloggerConfig,
    ) {
        GloggerSetup.initialize(appContext, config)
    }

    @JvmStatic
    fun loggerExists(name: String): Boolean = GloggerSetup.loggerExists(name)

    @JvmStatic
    fun removeLogger(
        name: String,
        deleteDataToo: Boolean,
    ) {
        GloggerSetup.removeLogger(name, deleteDataToo)
    }
}
