package app.library.entity

import java.util.UUID

/**
 * Source of the active collection id.
 */
interface CollectionIdSource {

    /**
     * Returns the current collection id, if any.
     */
    fun currentUuid(): UUID?

    /**
     * Loads the collection id.
     */
    suspend fun loadUuid(): UUID?

    fun clear()
}
