package app.weather

/**
 * Wraps a whole number of seconds, used for the marine wave period.
 */
@JvmInline
value class Seconds(val value: Int)
