/*
 * Gives an Int its own type, kept as plain Int wherever possible.
 */
package device.unit

@JvmInline
value class TimeZoneUtcOffsetMinutes(val value: Int)
