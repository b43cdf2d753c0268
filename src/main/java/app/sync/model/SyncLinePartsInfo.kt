/*
 * Pairs a line id with one PART value for each of six parts.
 */
package app.sync.model

data class SyncLinePartsInfo<ID, PART>(
    val id: ID,
    val points: PART,
    val summary: PART,
    val stats: PART,
    val display: PART,
    val sport: PART,
    val lanviMex: PART,
)
