/*
 * Holds one PART value for each collection part under an id.
 */
package app.sync.model

data class SyncCollectionPartsInfo<ID, PART>(
    val id : ID,
    val objects : PART,
    val metadata : PART
)
