package logging

/**
 * Logging contract whose message methods take a format string plus arguments; errors take a
 * throwable and a fixed message.
 */
interface Logger2 {
    fun logDebug(format: String, vararg args: Any)
    fun logError(throwable: Throwable, message: String)
    fun logVerbose(format: String, vararg args: Any)
    fun logWarning(format: String, vararg args: Any)
    fun logInfo(format: String, vararg args: Any)
}
