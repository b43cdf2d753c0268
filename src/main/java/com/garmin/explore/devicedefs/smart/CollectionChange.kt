package com.garmin.explore.devicedefs.smart

import app.library.entity.CollectionEntity
import app.library.entity.TagEntity

/**
 * A change that a received collection part makes to the local collections: a collection or one of
 * its objects to insert or to update.
 */
sealed class CollectionChange {
    data class InsertCollection(val collection: CollectionEntity) : CollectionChange()
    data class UpdateCollection(val collection: CollectionEntity) : CollectionChange()
    data class InsertObject(val collectionObject: TagEntity) : CollectionChange()
    data class UpdateObject(val collectionObject: TagEntity) : CollectionChange()
}
