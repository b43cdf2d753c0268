/*
 * Holds one PART value for each collection-list part under an id.
 */
package app.sync.model

data class SyncCollectionListPartsInfo<ID, PART>(
    val id : ID,
    val collectionList : PART,
    val activeCollection : PART
)
