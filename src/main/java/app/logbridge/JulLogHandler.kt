/*
 * Forwards java.util.logging records to LogSink.instance, converting each level through
 * LevelMapper; close and flush do nothing.
 */
package app.logbridge

import java.util.logging.Handler
import java.util.logging.LogRecord

object JulLogHandler : Handler() {
    override fun close() {}
    override fun flush() {}

    override fun publish(record: LogRecord) {
        LogSink.instance.log(
            record.loggerName,
            LevelMapper.toLevelInt(record),
            record.message,
            record.thrown
        )
    }
}
