/*
 * Models collection screen events; a delete click carries the collection's UUID and name.
 */
package app.collections.nav

import java.util.UUID

sealed class CollectionEvent {

    data class DeleteButtonClicked(
        val collectionUuid: UUID,
        val collectionName: String
    ) : CollectionEvent()
}
