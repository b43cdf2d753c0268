package app.image

/**
 * Interface for a logging utility.
 * Defines a standard contract for logging messages with different levels of severity.
 */
interface Logger2 {
    /**
     * The log level that determines which messages will be logged.
     *
     * @return The integer representation of the current log level.
     */
    val level: Int

    /**
     * Logs a message with an associated log level and optional throwable.
     *
     * @param tag The tag to identify the source of the log message (e.g., class name).
     * @param level The severity of the log message.
     * @param message The message to log.
     * @param throwable An optional throwable that provides additional error information.
     */
    fun log(tag: String, level: Int, message: String, throwable: Throwable?)
}
