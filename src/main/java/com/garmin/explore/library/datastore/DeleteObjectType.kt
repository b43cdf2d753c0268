/*
 * Kinds of object a delete can target; unlike CollectionObjectReference.Type, it also includes
 * COLLECTION.
 */
package com.garmin.explore.library.datastore

public enum class DeleteObjectType {
    POINT,
    ROUTE,
    TRACK,
    COLLECTION,
    ACTIVITY,
    CURRENT_RECORDING,
    NAVIGATION,
    COURSE;
}
