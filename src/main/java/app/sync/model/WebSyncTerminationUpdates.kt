/*
 * Builds edited copies of a WaypointEntity. The data part or the note text is replaced, and its
 * matching history field gets a new PartHistory from the edit date, transaction id and derived
 * flag, while every other field is left as it was.
 */
package app.sync.model

import app.library.entity.PartHistory
import app.library.entity.WaypointEntity
import java.util.Date

/*
 * Update functions for the WaypointEntity class
 */
fun WaypointEntity.withDataPart(
    editDate: Date,
    derived: Boolean,
    transactionId: Int,
    dataPart: WaypointEntity.DataPart
): WaypointEntity {
    val updatedWaypoint = this.copy(
        dataPartHistory = PartHistory(editDate, transactionId, derived),
        dataPart = dataPart
    )

    return updatedWaypoint
}

fun WaypointEntity.withText(
    editDate: Date,
    derived: Boolean,
    transactionId: Int,
    text: String
): WaypointEntity {
    val updatedWaypoint = this.copy(
        noteText = text,
        notePartHistory = PartHistory(editDate, transactionId, derived)
    )

    return updatedWaypoint
}
