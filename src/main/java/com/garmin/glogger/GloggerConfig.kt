/*
 * Carries the settings for one logger: where output goes, the minimum level, file rollover limits
 * and the message patterns, with nothing in it that applies them.
 */
package com.garmin.glogger

import app.logging.LogFile
import ch.qos.logback.classic.Level

class GloggerConfig(
    val logType: LogType,
    val logLevel: Level,
    val fileLoggers: ArrayList<LogFile> = ArrayList()
) {
    enum class LogType {
        LOG_TYPE_LOGCAT, LOG_TYPE_FILE, LOG_TYPE_LOGCAT_AND_FILE
    }


    var tag: String? = null

    var enabled = false
    var fileEnabled = false
    var logcatEnabled = false


    val maxHistory = 5

    var minIndex = 2

    var maxFileSize = "5MB"


    /**
     * In logback terms, %.-1level keeps only the first letter of the level, so INFO prints as I.
     */
    var filePattern: String = "%d{MMM-dd;h:mm:ss.SSSaa} [%thread] %.-1level/%logger{50} - %msg%n"

    var logcatPattern: String = "%d{MMM-dd;h:mm:ss.SSSaa} [%thread] %.-1level/%logger{50} - %msg%n"


    companion object
}
