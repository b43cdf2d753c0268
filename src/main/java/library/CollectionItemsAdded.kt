/*
 * Event reporting how many items were added to the collection with the given UUID.
 */
package library

import java.util.UUID

class CollectionItemsAdded(val numAdded: Int, val collectionUuid: UUID) : CollectionEvent()
