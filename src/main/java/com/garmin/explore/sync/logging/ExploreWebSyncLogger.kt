/*
 * Adapts the Logger2 interface to a logback Logger that GloggerApi returns, with the logger's name
 * read from string resources; error logging also sends the throwable to ErrorReporter.
 */
package com.garmin.explore.sync.logging

import android.content.res.Resources
import app.logging.GloggerApi
import ch.qos.logback.classic.Logger
import logging.Logger2
import reporting.ErrorReporter
import com.garmin.android.apps.explore.R

class ExploreWebSyncLogger(resources: Resources) : Logger2 {
    /**
     * Built on first access, so the resource lookup and logger creation wait until the first log
     * call.
     */
    val logger: Logger by lazy {
        val name = resources.getString(R.string.sync_logger_name)
        GloggerApi.getLogger(name)
    }

    override fun logError(throwable: Throwable, msg: String) {
        logger.error(msg, throwable)
        // Runs after local logging, so the message is already recorded even if reporting throws.
        ErrorReporter.report(throwable)
    }

    override fun logDebug(format: String, vararg args: Any?) {
        logger.debug(format, *args)
    }

    override fun logVerbose(format: String, vararg args: Any?) {
        logger.info(format, *args)
    }

    override fun logWarning(format: String, vararg args: Any?) {
        logger.error(format, *args)
    }

    override fun logInfo(format: String, vararg args: Any?) {
        logger.warn(format, *args)
    }
}
