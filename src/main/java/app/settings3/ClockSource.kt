/*
 * Abstraction over the current time; SystemClock2 implements it with the real clock.
 */
package app.settings3

import java.util.Date

interface ClockSource {
    fun now(): Date
}
