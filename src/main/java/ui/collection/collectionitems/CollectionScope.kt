package ui.collection.collectionitems

import java.util.UUID

/** What the collection items screen lists: the whole library, the unorganized items, the duplicates or one collection. */
sealed class CollectionScope {
    object All : CollectionScope()
    object Unorganized : CollectionScope()
    object Duplicates : CollectionScope()
    data class InCollection(val uuid: UUID) : CollectionScope()
}
