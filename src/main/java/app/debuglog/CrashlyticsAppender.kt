/*
 * Logback appender that passes chosen log events to a CrashLogger, either as formatted text or as
 * a recorded exception with a shortened stack trace.
 */
package app.debuglog

import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.classic.spi.ThrowableProxy
import ch.qos.logback.core.UnsynchronizedAppenderBase
import analytics4.CrashLogger

class CrashlyticsAppender(
    private val crashlytics: CrashLogger
) : UnsynchronizedAppenderBase<ILoggingEvent>() {

    companion object {
        private const val IMPORTANT_FOR_CRASHLYTICS = 30000
        private const val CRASHLYTICS_REQUIRES_ALERT = 40000
    }

    override fun append(event: ILoggingEvent) {
        if (isStarted) {
            // Only events whose level int equals one of these two constants are reported; all
            // other levels are ignored.
            when (event.level.levelInt) {
                IMPORTANT_FOR_CRASHLYTICS, CRASHLYTICS_REQUIRES_ALERT -> {
                    if (event.throwableProxy == null) {
                        // Without a throwable, formatMessage fills in masked arguments and the
                        // result is logged as text.
                        crashlytics.logMessage(formatMessage(event))
                    } else {
                        // Report the throwable's message with a stack trace cut to 10 frames.
                        val throwable = RuntimeException(event.throwableProxy.message)
                        // The frames kept are those of the logged throwable.
                        throwable.setStackTrace(
                            ((event.throwableProxy as? ThrowableProxy)?.throwable ?: throwable).stackTrace
                                .take(10).toTypedArray()
                        )
                        // When the proxy is not a ThrowableProxy, the new exception's own frames,
                        // captured here in append, are used instead.
                        crashlytics.recordException(throwable)
                    }
                }
            }
        }
    }

}
