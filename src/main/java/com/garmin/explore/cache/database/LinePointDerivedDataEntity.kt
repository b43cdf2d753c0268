package com.garmin.explore.cache.database

import app.talberen.AssetRecord
import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date
import java.util.UUID

/**
 * Stored per-line summary: how many points the line has and the rectangle that bounds them.
 */
internal data class LinePointDerivedDataEntity(
    override val uuid: UUID,
    override val editDate: Date,
    override val pointCount: Int,
    override val boundingRect: BoundingRect
): AssetRecord {
    companion object

    /**
     * Corners are north-west and south-east, given in the stated coordinate system.
     */
    data class BoundingRect(
        override val nwLat: Double,
        override val nwLon: Double,
        override val seLat: Double,
        override val seLon: Double,
        override val coordinateSystem: DbCoordinateSystem
    ): AssetRecord.GeoBounds
}
