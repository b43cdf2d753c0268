package app.weather

/**
 * Wraps a whole-number percentage, used for precipitation chance in forecasts.
 */
@JvmInline
value class Percentage(val value: Int)
