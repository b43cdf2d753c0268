/*
 * Helpers that turn a tag back into an object reference and classify the tag by its object type.
 */
package app.library.entity

import com.garmin.explore.library.datastore.CollectionObjectReference

/**
 * Converts this tag to a CollectionObjectReference.
 */
internal fun TagEntity.toObjectReference(): CollectionObjectReference =
    CollectionObjectReference(
        info.objectType,
        taggedItem
    )


/**
 * True for the four line-like types: route, course, track and activity.
 */
internal fun TagEntity.isLine(): Boolean =
    info.objectType == CollectionObjectReference.Type.ROUTE ||
            info.objectType == CollectionObjectReference.Type.COURSE ||
            info.objectType == CollectionObjectReference.Type.TRACK ||
            info.objectType == CollectionObjectReference.Type.ACTIVITY

/**
 * True only for point tags.
 */
internal fun TagEntity.isPoint() =
    info.objectType == CollectionObjectReference.Type.POINT
