package util

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Turns a throwable into text for log messages.
 */
object ThrowableUtils {

    /**
     * The throwable's stack trace, with its causes, as one string.
     */
    @JvmStatic
    fun toLogString(throwable: Throwable): String {
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }
}
