/*
 * A collection counts as dirty when either its snapshot flag or its geo-rectangle flag is set.
 */
package app.mapsnapshot

val MapSnapshotCollectionEntity.isDirty: Boolean
    get() = isSnapshotDirty || isGeoRectDirty
