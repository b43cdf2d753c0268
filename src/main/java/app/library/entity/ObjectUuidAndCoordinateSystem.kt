/*
 * Pairs an object's uuid with the DbCoordinateSystem it uses.
 */
package app.library.entity

import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.UUID

data class ObjectUuidAndCoordinateSystem(
        val uuid: UUID,
        val coordinateSystem: DbCoordinateSystem
)
