package app.library.entity

import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.DbCoordinateSystem
import device.unit.UnitId
import java.util.Date
import java.util.UUID

/**
 * A rule attached to a collection.
 */
sealed class CollectionRule(val collectionUuid: UUID) {
    /**
     * Rule keyed by a set of unit ids; duplicate ids collapse because the collection is a Set.
     */
    data class DeviceRule(val collection: UUID, val unitIds: Set<UnitId>) : CollectionRule(collection)
    /**
     * Start and end both at epoch zero, as in Date(0), mark the range as unbounded.
     */
    data class DateRange(val collection: UUID, val startDate: Date, val endDate: Date) : CollectionRule(collection) {
        /** Whether both start and end date are at time zero. */
        val isUnbounded get() = startDate.time == 0L && endDate.time == 0L
    }
    /**
     * Data class equality compares the type sets, so the same types in any order give equal rules.
     */
    data class ItemTypes(val collection: UUID, val types: Set<CollectionObjectReference.Type>) : CollectionRule(collection)
    /**
     * The object falls within the area defined by the given coordinate system and bound lat/long.
     */
    data class Location2(
        val collection: UUID,
        val nwLatitude: Double,
        val nwLongitude: Double,
        val seLatitude: Double,
        val seLongitude: Double,
        val coordinateSystem:
        DbCoordinateSystem
    ) : CollectionRule(collection)
}
