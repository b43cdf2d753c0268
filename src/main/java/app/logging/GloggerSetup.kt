/*
 * Configures logback on Android from a stored config. initialize resets the logger context and
 * gives the root logger logcat and/or rolling file appenders by log type, then attaches a file
 * appender for each stored file logger. Each named logger gets a size-triggered rolling file
 * appender named "file:<name>". Its entry is tracked in config.fileLoggers under configLock, so
 * repeated attaches are skipped and a logger whose file directory changed gets a new appender.
 * Names of the form "parent#child" write to the parent's base file name. Lookups wait on
 * initLatch, which is released when initialize finishes, so callers racing startup see the
 * configured context.
 */
package app.logging

import android.content.Context
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.Appender
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy
import ch.qos.logback.core.util.FileSize
import com.garmin.glogger.GloggerConfig
import com.garmin.glogger.GloggerConfig.LogType
import org.slf4j.Logger.ROOT_LOGGER_NAME
import org.slf4j.LoggerFactory
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class GloggerSetup {
    companion object {
        /**
         * Absolute path of the app's files directory, set by initialize and used as the default
         * log location.
         */
        private lateinit var filesPath: String
        /**
         * Set by initialize; reading this lateinit property earlier throws, so every method that
         * touches it depends on initialize having run.
         */
        private lateinit var config: GloggerConfig
        private val configLock = byteArrayOf(0)
        /**
         * Counted down once at the end of initialize and never reset, so a later initialize does
         * not make lookups wait again.
         */
        private val initLatch = CountDownLatch(1)

        /**
         * Blocks for at most 500 ms for initialize to finish, then returns whether or not it did;
         * interruption is swallowed, so callers go on with whatever context state exists.
         */
        fun awaitInit() {
            try {
                initLatch.await(500, TimeUnit.MILLISECONDS)
            } catch (_: Throwable) {
                // ignore
            }
        }

        /**
         * Called from initialize right after the context reset. LOG_TYPE_LOGCAT_AND_FILE yields
         * both appenders, LOG_TYPE_LOGCAT or LOG_TYPE_FILE yields one of them, and any other type
         * yields none.
         */
        fun configureRoot(loggerContext: LoggerContext) {
            val logcat: LogcatAppender? =
                when (config.logType) {
                    LogType.LOG_TYPE_LOGCAT_AND_FILE -> createLogcatAppender(loggerContext)

                    LogType.LOG_TYPE_LOGCAT -> createLogcatAppender(loggerContext)

                    else -> null
                }
            val file: RollingFileAppender<ILoggingEvent>? =
                when (config.logType) {
                    // The root's file is named "app" with an empty path, so it lands in the
                    // default directory, e.g. <filesPath>/logs/app.log when no tag is set.
                    LogType.LOG_TYPE_LOGCAT_AND_FILE -> createFileAppender(loggerContext, "app", "")

                    LogType.LOG_TYPE_FILE -> createFileAppender(loggerContext, "app", "")

                    else -> null
                }

            val root = rootLogger(loggerContext)
            // The level is set on the root, so loggers without their own level inherit it.
            root.level = config.logLevel
            logcat?.let { root.addAppender(it) }
            file?.let { root.addAppender(it) }

            // Stored entries are replayed with overrideCheck true, because they are already listed
            // in fileLoggers and would otherwise be skipped. Additivity true also sends their
            // events to the root's appenders.
            val fileLoggers = config.fileLoggers
            for (log in fileLoggers) {
                attachLogger(log, true, true)
            }
        }

        /**
         * Builds and starts an appender writing <dir><base>.log, where base is the lowercased part
         * before any '#'. For example, name "Net#tls" with path "/data/x" writes /data/x/net.log.
         * It rolls once the file exceeds config.maxFileSize and keeps indexes
         * 1..config.maxHistory, gzipped when config.enabled is true.
         */
        @Synchronized
        fun createFileAppender(
            lc: LoggerContext,
            fileName: String,
            filePath: String,
        ): RollingFileAppender<ILoggingEvent> {
            val baseFileName = baseName(fileName)
            val fileAppender: RollingFileAppender<ILoggingEvent> = RollingFileAppender<ILoggingEvent>()
            fileAppender.context = lc
            // With lazy set, the file is not opened until the first event is written.
            fileAppender.lazy = config.logcatEnabled == true

            val logDir = resolveLogDir(filePath)
            val logFile = "$logDir${baseFileName.lowercase()}.log"

            val file = File(logFile)
            // Logs the target file's current size (0 if it does not exist) through the logger
            // named "ROOT".
            obtainLogger("ROOT").debug("${file.length()}")
            fileAppender.file = logFile
            // "file:<name>" is the key that attachLogger, obtainLogger and removeLogger use to
            // find this appender again.
            fileAppender.name = "file:$fileName"

            val fileEncoder = PatternLayoutEncoder()
            fileEncoder.context = lc
            fileEncoder.pattern = config.filePattern
            // Each component gets the context and is started before the appender itself is
            // started.
            fileEncoder.start()

            fileAppender.encoder = fileEncoder

            val triggeringPolicy = SizeBasedTriggeringPolicy<ILoggingEvent>()
            triggeringPolicy.setMaxFileSize(FileSize.valueOf(config.maxFileSize))
            triggeringPolicy.context = lc
            triggeringPolicy.start()

            val rollingPolicy = FixedWindowRollingPolicy()
            rollingPolicy.context = lc
            // The rolling policy takes the active file to rename from its parent appender.
            rollingPolicy.setParent(fileAppender)
            rollingPolicy.setFileNamePattern(
                if (config.enabled == true) {
                    resolveLogDir(filePath) + baseFileName + "%i.gz"
                } else {
                    resolveLogDir(filePath) + baseFileName + "%i"
                },
            )
            // Window 1..maxHistory: on rollover, net.log becomes net1, net1 shifts to net2, and
            // the file at the highest index is dropped.
            rollingPolicy.setMinIndex(1)
            rollingPolicy.setMaxIndex(config.maxHistory)
            rollingPolicy.start()

            fileAppender.triggeringPolicy = triggeringPolicy
            fileAppender.rollingPolicy = rollingPolicy
            fileAppender.start()

            return fileAppender
        }

        /**
         * Returns the logger for logFile.name with a file appender in logFile's directory. If the
         * logger already has an appender on the expected file, it is returned unchanged.
         * Otherwise, unless overrideCheck is set, a LogFile already listed in config.fileLoggers
         * only gets its additivity updated; a null list counts as not listed.
         */
        @Synchronized
        fun attachLogger(
            logFile: LogFile,
            overrideCheck: Boolean = false,
            additivity: Boolean = true,
        ): Logger {
            // Normalizes the path in place to the trailing-slash form; this changes the caller's
            // LogFile.
            logFile.filePath = resolveLogDir(logFile.filePath)

            if (loggerExists(logFile.name)) {
                val logger = LoggerFactory.getLogger(logFile.name) as Logger
                val appender: Appender<ILoggingEvent>? = logger.getAppender("file:${logFile.name}")

                if (appender != null) {
                    val baseFileName = baseName(logFile.name)
                    if (appender is RollingFileAppender<*>) {
                        val file = appender.file
                        val logDir = logFile.filePath
                        val expectedFile = "$logDir${baseFileName.lowercase()}.log"

                        // The logger already writes elsewhere: drop its old file appender.
                        var found = true
                        // For example, an appender on /old/net.log while the resolved path is
                        // /new/ gives an expected /new/net.log, so the old appender is stopped,
                        // detached and unlisted.
                        if (file != expectedFile) {
                            found = false
                            logger.info("File for logger ${logFile.name} moved to $logDir${baseFileName.lowercase()}.log")
                            logger.detachAppender(appender)
                            appender.stop()
                            synchronized(configLock) {
                                // The old entry's directory is taken from the old file path, cut
                                // at its last '/'.
                                config.fileLoggers?.remove(
                                    LogFile(logFile.name, file.substring(0, file.lastIndexOf("/"))),
                                )
                            }
                        }

                        // Only a matching file returns here; a missing appender, a non-rolling
                        // appender or a moved file falls through to creating a new appender.
                        if (found) {
                            return logger
                        }
                    }
                }
            }

            // Proceeds when the entry is not yet listed, or when overrideCheck forces it for the
            // entries that configureRoot replays.
            if (config.fileLoggers?.contains(logFile) != true || overrideCheck) {
                val logger = LoggerFactory.getLogger(logFile.name) as Logger
                val loggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
                val appender = createFileAppender(loggerContext, logFile.name, logFile.filePath)
                logger.isAdditive = additivity

                // Replayed entries are already listed, so only new entries are added.
                if (!overrideCheck) {
                    synchronized(configLock) {
                        config.fileLoggers?.add(logFile)
                    }
                }

                logger.addAppender(appender)

                // A non-additive logger no longer reaches the root's appenders, so it gets the
                // root's logcat appender directly to keep console output.
                if (!logger.isAdditive) {
                    val logcat = rootLogger(null).getAppender("logcat")
                    if (logcat != null) {
                        logger.addAppender(logcat)
                    }
                }
                return logger
            } else {
                val logger = LoggerFactory.getLogger(logFile.name) as Logger
                logger.isAdditive = additivity
                return logger
            }
        }

        /**
         * Logcat messages use config.logcatPattern; the tag is the logger name, abbreviated by
         * %logger{32} to about 32 characters.
         */
        fun createLogcatAppender(lc: LoggerContext): LogcatAppender {
            val logcatEncoder = PatternLayoutEncoder()
            logcatEncoder.context = lc
            logcatEncoder.pattern = config?.logcatPattern
            logcatEncoder.start()

            val tagEncoder = PatternLayoutEncoder()
            tagEncoder.context = lc
            tagEncoder.pattern = "%logger{32}"
            tagEncoder.start()

            val logcat = LogcatAppender()
            logcat.context = lc
            logcat.encoder = logcatEncoder
            logcat.tagEncoder = tagEncoder
            // Named "logcat" so that attachLogger can find it on the root and share it with
            // non-additive loggers.
            logcat.name = "logcat"
            logcat.start()

            return logcat
        }

        // Loggers named "parent#child" share the parent's file name.
        fun baseName(fileName: String): String {
            // For example, "Net#TLS" gives "net", and "Net" also gives "net".
            var baseFileName = fileName
            if (fileName.contains("#")) {
                baseFileName = fileName.substring(0, fileName.indexOf("#"))
            }
            return baseFileName.lowercase()
        }

        /**
         * Appends a trailing slash if one is missing, e.g. "/a/b" becomes "/a/b/". An empty path
         * falls back to config.tag as a directory when it is set, otherwise to <filesPath>/logs/.
         */
        fun resolveLogDir(filePath: String): String {
            var finalFilePath = filePath
            if (finalFilePath.isNotEmpty()) {
                if (!finalFilePath.endsWith("/")) {
                    finalFilePath = "${finalFilePath}/"
                }
            } else {
                if (config!!.tag != null) {
                    finalFilePath = "${config!!.tag}/"
                } else {
                    finalFilePath = "${filesPath}/logs/"
                }
            }
            return finalFilePath
        }

        /**
         * For a "parent#child" name whose parent exists, returns the child if it already has its
         * own rolling file appender. Otherwise, when the parent has a rolling file appender, it
         * attaches one for the child in the parent's directory. In every other case it returns the
         * plain logger from LoggerFactory, with no appender added.
         */
        fun obtainLogger(name: String): Logger {
            awaitInit()

            if (name.contains("#")) {
                val parentName = name.substring(0, name.indexOf("#"))

                if (loggerExists(parentName)) {
                    val parentLogger = LoggerFactory.getLogger(parentName) as Logger
                    val parentFileAppender: Appender<ILoggingEvent>? = parentLogger.getAppender("file:$parentName")

                    val parentLive = parentFileAppender != null && parentFileAppender is RollingFileAppender<*>

                    if (loggerExists(name)) {
                        val nestedLogger = LoggerFactory.getLogger(name) as Logger
                        val nestedAppender: Appender<ILoggingEvent>? = nestedLogger.getAppender("file:$name")
                        if (nestedAppender != null && nestedAppender is RollingFileAppender<*>) {
                            return nestedLogger
                        }
                    }

                    if (parentLive) {
                        @Suppress("UNCHECKED_CAST")
                        val parentAppender = parentFileAppender as RollingFileAppender<ILoggingEvent>
                        val parentFile = parentAppender.file
                        // The directory is the parent's file path up to its last '/'. Because
                        // baseName drops "#child", the child writes the same <base>.log through a
                        // second appender.
                        return attachLogger(LogFile(name, parentFile.substring(0, parentFile.lastIndexOf("/"))), false, true)
                    }
                }
            }

            return LoggerFactory.getLogger(name) as Logger
        }

        /**
         * Uses the given context when there is one, otherwise the context bound to SLF4J.
         */
        fun rootLogger(lc: LoggerContext? = null): Logger {
            var logger: Logger? = lc?.getLogger(ROOT_LOGGER_NAME)
            if (logger == null) {
                val loggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
                logger = loggerContext.getLogger(ROOT_LOGGER_NAME)
            }
            return logger
        }

        /**
         * Stores the files path and config, then, when file logging is enabled, deletes any
         * existing logs directory under filesDir, so logs there start empty.
         */
        @Synchronized
        fun initialize(
            appContext: Context,
            loggerConfig: GloggerConfig,
        ) {
            filesPath = appContext.filesDir.absolutePath
            config = loggerConfig

            if (config.fileEnabled == true) {
                val logsDir = File(appContext.filesDir, "logs")
                if (logsDir.exists() && logsDir.isDirectory) {
                    logsDir.deleteRecursively()
                }
            }

            synchronized(LoggerFactory::class) {
                // Wait until SLF4J is bound to logback's LoggerContext.
                var numLoggerReadyAttempts = config.minIndex
                // Polls at most config.minIndex times with 100 ms sleeps, e.g. a value of 5 gives
                // up after about 500 ms.
                while (LoggerFactory.getILoggerFactory() !is LoggerContext && numLoggerReadyAttempts > 0) {
                    Thread.sleep(100)
                    numLoggerReadyAttempts--
                }

                try {
                    // If the binding is still not a LoggerContext, the cast throws and is
                    // swallowed, leaving logging unconfigured. reset clears the existing loggers'
                    // appenders before configureRoot rebuilds them.
                    val loggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
                    loggerContext.reset()
                    configureRoot(loggerContext)
                } catch (e: IllegalStateException) {
                    // ignored
                } catch (e: ClassCastException) {
                    // ignored
                }
            }

            // Counted down even after a swallowed failure, so waiting lookups are released.
            initLatch.countDown()
        }

        fun loggerExists(name: String): Boolean {
            awaitInit()
            val lc = LoggerFactory.getILoggerFactory() as LoggerContext
            // LoggerContext.exists returns null for names never created, so this check does not
            // create the logger the way getLogger would.
            return lc.exists(name) != null
        }

        /**
         * Stops, detaches and unlists the logger's own file appender, then removes its "name#..."
         * children without deleting their data. If deleteDataToo is set, it also deletes the
         * active file and its rolled files. The logger object itself stays in the context.
         */
        fun removeLogger(
            name: String,
            deleteDataToo: Boolean = false,
        ) {
            if (!loggerExists(name)) {
                return
            }

            val logger = LoggerFactory.getLogger(name) as Logger
            val appender: Appender<ILoggingEvent>? = logger.getAppender("file:$name")

            var file: String? = null
            if (appender != null && appender is RollingFileAppender<*>) {
                appender.stop()
                logger.detachAppender("file:$name")
                file = appender.file
                synchronized(configLock) {
                    config.fileLoggers?.remove(LogFile(name, file.substring(0, file.lastIndexOf("/"))))
                }
            }

            // Removing a parent logger also removes its "parent#child" loggers.
            if (!name.contains("#")) {
                val lc = LoggerFactory.getILoggerFactory() as LoggerContext
                for (loggerName in lc.loggerList) {
                    if (loggerName.name.startsWith("$name#")) {
                        removeLogger(loggerName.name, false)
                    }
                }
            }

            // file is set only when a rolling file appender was found above, so nothing is deleted
            // otherwise.
            if (deleteDataToo && file != null) {
                val filef = File(file)
                if (filef.exists()) {
                    filef.delete()
                }
                // For ".../net.log" and i = 1 this deletes ".../net1" and ".../net1.gz".
                for (i in 1..config.maxHistory) {
                    val logFile = "${file.substring(0, file.lastIndexOf("."))}${i}"
                    val zipFile = "${file.substring(0, file.lastIndexOf("."))}${i}.gz"
                    val logFilef = File(logFile)
                    if (logFilef.exists()) {
                        logFilef.delete()
                    }
                    val zipFilef = File(zipFile)
                    if (zipFilef.exists()) {
                        zipFilef.delete()
                    }
                }
            }
        }
    }
}
