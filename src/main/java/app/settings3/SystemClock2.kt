/*
 * A ClockSource backed by the device clock; each call returns a new Date for the current moment.
 */
package app.settings3

import java.util.Date

class SystemClock2: ClockSource {
    override fun now(): Date = Date()
}
