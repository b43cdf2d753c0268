/*
 * Models a waypoint as a data part with separate edit histories for its data and its note. Name,
 * creation date, position and coordinate system are exposed to GeoItemBase.
 */
package app.library.entity

import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date
import java.util.UUID

data class WaypointEntity(
    override val uuid: UUID = UUID.randomUUID(),
    val dataPart: DataPart = DataPart(),
    val dataPartHistory: PartHistory = PartHistory(),
    val notePartHistory: PartHistory = PartHistory(),
    val noteText: String? = null
) : GeoItemBase() {

    // Values exposed through the base type are taken from the data part
    override val name: String = dataPart.name
    override val creationDate: Date = dataPart.creationDate
    /**
     * These fields are set once at construction, so they match dataPart only because copy builds a
     * new instance.
     */
    override val latitude: Double? = dataPart.latitude
    override val longitude: Double? = dataPart.longitude
    override val coordinateSystem: DbCoordinateSystem = dataPart.coordinateSystem

    companion object {}

    data class DataPart(
        val creationDate: Date,
        val elevationMeters: Double?,
        val latitude: Double?,
        val longitude: Double?,
        val coordinateSystem: DbCoordinateSystem,
        val name: String,
        val rawSymbol: Int
    ) {
        /**
         * Empty defaults: epoch date, no position or elevation, WGS84, blank name, symbol 0.
         */
        constructor() : this(Date(0L), null, null, null, DbCoordinateSystem.WGS84, "", 0)
    }
}
