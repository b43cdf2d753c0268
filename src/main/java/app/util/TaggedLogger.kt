/*
 * Writes tagged log messages whose tag names the group and the class. Info, warning, trace and
 * long messages go to Android Log with that text as the tag. Debug and error messages carry it
 * inside the message and go to one logback logger shared by all instances.
 */
package app.util

import android.annotation.SuppressLint
import android.util.Log
import app.logging.GloggerApi
import ch.qos.logback.classic.Logger

@SuppressLint("LongLogTag")
class TaggedLogger(private val classTag: String, private val groupTag: String = "") {

    /** Show long messages in chunks of 4096 characters. */
    fun logLong(message: String) {
        // A 9000-character message is written as three debug entries: characters 0 to 4096, 4096
        // to 8192 and 8192 to 9000.
        if (message.length > 4096) {
            for (i in 0..(message.length / 4096)) {
                val msg1 = if ((i + 1) * 4096 >= message.length)
                    message.substring(i * 4096)
                else
                    message.substring(i * 4096, (i + 1) * 4096)
                val tag = """#RTS:Group=${groupTag}:Class=$classTag"""
                Log.d(tag, msg1)
            }
        } else {
            val tag = """#RTS:Group=${groupTag}:Class=$classTag"""
            Log.d(tag, message)
        }
    }

    fun logInfo(message: String) {
        val tag = """#RTS:Group=${groupTag}:Class=$classTag"""
        Log.i(tag, message)
    }

    fun logDebug(message: String) {
        val m = """#RTS:Group=${groupTag}:Class=$classTag:Message=$message"""
        sharedLogger.debug(m)
    }

    fun logWarning(message: String, e: Throwable? = null) {
        val tag = """#RTS:Group=${groupTag}:Class=$classTag"""
        Log.w(tag, message, e)
    }

    fun logError(message: String, e: Throwable? = null) {
        val m = """#RTS:Group=${groupTag}:Class=$classTag:Message=$message"""
        sharedLogger.error(m, e)
    }

    fun logTrace(message: String) {
        val tag = """#RTS:Group=${groupTag}:Class=$classTag"""
        Log.d(tag, message)
    }

    companion object TaggedLoggerFactory {
        /**
         * Created once for the companion, so every instance writes debug and error entries to the
         * same logger.
         */
        private val sharedLogger: Logger = GloggerApi.getLogger("#RTS")
    }
}
