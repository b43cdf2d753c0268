/*
 * Enumerates the kinds of line objects and maps each kind onto the constant of the same name in
 * CollectionObjectReference.Type and in DeleteObjectType.
 */
package com.garmin.explore.library.datastore

enum class LineType {
    ROUTE,
    TRACK,
    ACTIVITY,
    CURRENT_RECORDING,
    NAVIGATION,
    COURSE;

    companion object {
        /**
         * Groups only three kinds; ACTIVITY, CURRENT_RECORDING and NAVIGATION are left out.
         */
        val libraryLineTypes: Array<LineType> = arrayOf(
            ROUTE,
            COURSE,
            TRACK
        )
    }

    /**
     * Both mappers use exhaustive when expressions without else, so a new constant will not
     * compile until both are extended.
     */
    fun toReferenceType() = when (this) {
        ROUTE -> CollectionObjectReference.Type.ROUTE
        TRACK -> CollectionObjectReference.Type.TRACK
        ACTIVITY -> CollectionObjectReference.Type.ACTIVITY
        CURRENT_RECORDING -> CollectionObjectReference.Type.CURRENT_RECORDING
        NAVIGATION -> CollectionObjectReference.Type.NAVIGATION
        COURSE -> CollectionObjectReference.Type.COURSE
    }

    fun toDeleteObjectType() = when (this) {
        ROUTE -> DeleteObjectType.ROUTE
        TRACK -> DeleteObjectType.TRACK
        ACTIVITY -> DeleteObjectType.ACTIVITY
        CURRENT_RECORDING -> DeleteObjectType.CURRENT_RECORDING
        NAVIGATION -> DeleteObjectType.NAVIGATION
        COURSE -> DeleteObjectType.COURSE
    }
}
