/*
 * Type-safe wrapper around an event's Long row id.
 */
package app.asset

@JvmInline
value class EventRowId(val longValue: Long)
