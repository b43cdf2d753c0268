/*
 * Links a tagged item to a collection and builds such links from object references, returning null
 * for current-recording and navigation references.
 */
package app.library.entity

import com.garmin.explore.library.datastore.CollectionObjectReference
import java.util.UUID

data class TagEntity(
    val collection: UUID,
    val taggedItem: UUID,
    val info: TagInfo
) {

    companion object {

        /**
         * Returns a nullable TagEntity, so callers must handle null. The tagged item is the
         * reference's uuid, and the reference's object type is copied into TagInfo along with the
         * given part and removal flag. Because the when is an expression over the enum, adding a
         * new Type stops compilation until it gets a branch here.
         */
        fun fromObjectReference(
            collection: UUID,
            objectReference: CollectionObjectReference,
            part: PartHistory,
            isRemovedFromCollection: Boolean
        ) = when (objectReference.objectType) {
            CollectionObjectReference.Type.POINT -> {
                TagEntity(
                    collection = collection,
                    taggedItem = objectReference.uuid,
                    info = TagInfo(
                        part = part,
                        isRemovedFromCollection = isRemovedFromCollection,
                        objectType = objectReference.objectType
                    )
                )
            }
            // Line types build the same entity as points; only the grouping differs.
            CollectionObjectReference.Type.TRACK,
            CollectionObjectReference.Type.ROUTE,
            CollectionObjectReference.Type.ACTIVITY,
            CollectionObjectReference.Type.COURSE -> {
                TagEntity(
                    collection = collection,
                    taggedItem = objectReference.uuid,
                    info = TagInfo(
                        part = part,
                        isRemovedFromCollection = isRemovedFromCollection,
                        objectType = objectReference.objectType
                    )
                )
            }
            // Current recording and navigation references yield null, so no tag is made.
            CollectionObjectReference.Type.CURRENT_RECORDING,
            CollectionObjectReference.Type.NAVIGATION -> {
                null
            }
        }
    }
}
