/*
 * Holds one fixed Date instance that is shared as a default value.
 */
package app.sync.model

import java.util.Date

object DefaultDates {
    val defaultDate: Date = Date(64092157200000)
}
