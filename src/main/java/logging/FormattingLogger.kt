package logging

/**
 * Adapts "{}" placeholders to "%s" before passing messages to the Logger2 static calls.
 */
class FormattingLogger : Logger2 {
    /**
     * The format and args are accepted but never forwarded, so no argument is ever formatted here.
     */
    override fun logDebug(format: String, vararg args: Any?) {
        // Nothing is written at this level.
        formatPlaceholders(format)
    }

    override fun logError(throwable: Throwable, message: String) {
        Logger2.logError(throwable, message)
    }

    override fun logVerbose(format: String, vararg args: Any?) {
        // Nothing is written at this level.
        formatPlaceholders(format)
    }

    override fun logWarning(format: String, vararg args: Any?) {
        Logger2.warn(formatPlaceholders(format), *args)
    }

    override fun logInfo(format: String, vararg args: Any?) {
        Logger2.i(formatPlaceholders(format), *args)
    }

    /**
     * Only the literal "{}" is rewritten. For example, "id={} n={}" becomes "id=%s n=%s", and an
     * existing "%s" passes through unchanged.
     */
    fun formatPlaceholders(format: String): String = format.replace("{}", "%s")
}
