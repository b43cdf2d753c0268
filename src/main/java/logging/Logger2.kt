/*
 * Defines an instance logging interface with five levels, alongside static calls that forward
 * straight to Timber. The many static names are aliases that fall into four Timber levels, and
 * Tagged attaches a tag to each call. Messages follow String.format rules, but Timber formats only
 * when arguments are given. So "{}" is never filled here, and a "%" in a message without arguments
 * is written as is.
 */
package logging

import timber.log.Timber

interface Logger2 {
    /**
     * Each implementation chooses the output per level. FormattingLogger, for one, writes nothing
     * for debug and verbose and turns "{}" into "%s" for warnings and info.
     */
    fun logDebug(format: String, vararg args: Any?)
    fun logError(throwable: Throwable, message: String)
    fun logVerbose(format: String, vararg args: Any?)
    fun logWarning(format: String, vararg args: Any?)
    fun logInfo(format: String, vararg args: Any?)

    /**
     * The app's static log calls, handed on to Timber at the level that each name stands for: errors (error, e,
     * logError, logException, exception, logThrowable, logFailure, logExceptionWithMessage), warnings (warn,
     * warning, w, logWarning, log), debug (d, debug) and info (i, message). Messages are format strings with their
     * arguments; nothing is written until a Timber tree is planted.
     */
    companion object {
        // With only a throwable, Timber writes its stack trace as the message. When both the
        // message and the throwable are null, Timber writes nothing.
        fun error(t: Throwable?) = Timber.e(t)
        fun error(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
        fun error(message: String?, vararg args: Any?) = Timber.e(message, *args)
        fun e(t: Throwable?) = Timber.e(t)
        fun e(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
        fun logError(t: Throwable?) = Timber.e(t)
        fun logError(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
        fun logException(t: Throwable?) = Timber.e(t)
        fun logException(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
        fun exception(t: Throwable?) = Timber.e(t)
        fun logThrowable(t: Throwable?) = Timber.e(t)
        fun logThrowable(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
        fun logFailure(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
        fun logExceptionWithMessage(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)

        fun warn(t: Throwable?) = Timber.w(t)
        fun warn(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
        fun warn(message: String?, vararg args: Any?) = Timber.w(message, *args)
        fun warning(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
        fun w(message: String?, vararg args: Any?) = Timber.w(message, *args)
        fun logWarning(t: Throwable?) = Timber.w(t)
        fun log(t: Throwable?) = Timber.w(t)
        fun log(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
        fun log(message: String?, vararg args: Any?) = Timber.w(message, *args)

        fun d(t: Throwable?) = Timber.d(t)
        fun d(message: String?, vararg args: Any?) = Timber.d(message, *args)
        fun debug(t: Throwable?) = Timber.d(t)

        fun i(message: String?, vararg args: Any?) = Timber.i(message, *args)
        fun message(message: String?, vararg args: Any?) = Timber.i(message, *args)

        // Each call builds a new Tagged; tag and getLogger behave the same.
        fun tag(tag: String): Tagged = Tagged(tag)
        fun getLogger(tag: String): Tagged = Tagged(tag)
    }

    /** Log calls under one tag. */
    class Tagged(private val tag: String) {
        /**
         * Timber.tag sets a tag only for the next log call on the current thread, so chaining it
         * applies the tag to this message alone. log writes at warning level, the same as warn.
         */
        fun log(message: String?, vararg args: Any?) = Timber.tag(tag).w(message, *args)
        fun error(t: Throwable?, message: String?, vararg args: Any?) = Timber.tag(tag).e(t, message, *args)
        fun warn(message: String?, vararg args: Any?) = Timber.tag(tag).w(message, *args)
        fun debug(message: String?, vararg args: Any?) = Timber.tag(tag).d(message, *args)
    }
}
