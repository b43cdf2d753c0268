/*
 * Holds one PART value for each of four contact parts under an id.
 */
package app.sync.model

data class SyncContactPartsInfo<ID, PART>(
    val id : ID,
    val name : PART,
    val inreach : PART,
    val phone : PART,
    val email : PART
)
