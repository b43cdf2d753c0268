/*
 * Adapts the web sync library's SyncLogger interface to an app logger named by a string resource,
 * passing each level's message and parameters through unchanged.
 */
package com.garmin.sync.logging

import a1.a.a
import android.content.res.Resources
import lib.core.logging.createLogger
import com.garmin.android.apps.explore.R
import lib.core.websync.logging.SyncLogger

/**
 * Thin wrapper around the logger for web sync library logs.
 */
class ExploreWebSyncLogger(resources: Resources) : SyncLogger {
    /**
     * The logger is created on the first log call, not at construction, so the resource lookup and
     * logger creation happen only if something is logged.
     */
    private val loggerLazy = lazy {
        createLogger(resources.getString(R.string.sync_logger_name))
    }

    private val logger
        get() = loggerLazy.value

    override fun debug(message: String, vararg params: Any) {
        logger.debug(message, *params)
    }

    override fun error(message: String, vararg params: Any) {
        logger.error(message, *params)
    }

    override fun warn(message: String, vararg params: Any) {
        logger.warn(message, *params)
    }

    override fun info(message: String, vararg params: Any) {
        logger.info(message, *params)
    }

    override fun error(t: Throwable, message: String) {
        logger.error(message, t)
        // After logging, the throwable is also handed to a.b.
        a.b(t)
    }
}
