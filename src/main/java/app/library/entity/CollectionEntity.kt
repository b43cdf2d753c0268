package app.library.entity

import java.util.UUID

/**
 * An entity representing a library collection.
 */
data class CollectionEntity(
    val uuid: UUID = UUID.randomUUID(),

    val name: String = "",

    val metadataPart: PartHistory = PartHistory(),
) {
    /**
     * This empty companion object lets extension functions be declared on
     * CollectionEntity.Companion.
     */
    companion object
}
