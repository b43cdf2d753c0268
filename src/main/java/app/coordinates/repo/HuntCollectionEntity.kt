/*
 * Pairs a session UUID with a collection UUID; its empty companion object lets extension functions
 * target it.
 */
package app.coordinates.repo

import java.util.UUID

data class HuntCollectionEntity(
    val sessionIdUuid: UUID,
    val collection: UUID,
) {
    companion object
}
