/*
 * Pairs an id with two values of the same PART type, data and note.
 */
package app.sync.model

data class SyncWaypointPartsInfo<ID,PART>(
    val id: ID,
    val data: PART,
    val note: PART
)
