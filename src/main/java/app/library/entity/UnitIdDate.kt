/*
 * Immutable pairing of a unit ID with a date and a derived flag.
 */
package app.library.entity

import device.unit.UnitId
import java.util.Date

data class UnitIdDate(val unitId: UnitId, val date: Date, val derived: Boolean)
