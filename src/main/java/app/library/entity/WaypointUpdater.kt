/*
 * Declares single-field waypoint edits, each addressed by UUID and returned as a Completable.
 * Every edit date defaults to the time of the call.
 */
package app.library.entity

import java.util.Date
import java.util.UUID
import io.reactivex.Completable

interface WaypointUpdater {

    fun updateName(uuid: UUID, name: String, editDate: Date = Date()): Completable

    fun updateCoordinate(uuid: UUID, latitude: Double, longitude: Double,
                         elevationMeters: Double?,
                         editDate: Date = Date()): Completable

    fun updateSymbol(uuid: UUID, rawSymbol: Int, editDate: Date = Date()): Completable

    fun updateNote(uuid: UUID, noteText: String, editDate: Date = Date()): Completable

}
