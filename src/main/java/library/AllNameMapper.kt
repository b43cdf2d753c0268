/*
 * Gives the all-items name for the library collection, and the collection's own name otherwise.
 */
package library

import app.library.entity.CollectionUuidAndName
import app.library.entity.CollectionUuids
import ui.collection.CollectionOrAllName

fun CollectionUuidAndName.toCollectionOrAllName() = if (uuid == CollectionUuids.libraryCollectionUuid) {
    CollectionOrAllName.AllName
} else {
    CollectionOrAllName.CollectionName(name)
}
