/*
 * Gives a point either as the current position, or as a fixed entry with a UUID, an optional name
 * and an optional modification time.
 */
package app.inreach.model

import java.util.Date
import java.util.UUID

sealed class LocationSource {
    data class Current(val point: GeoPoint2) : LocationSource()
    data class Fixed(
        val uuid: UUID,
        val modifiedTime: Date?,
        val point: GeoPoint2,
        val name: String?
    ) : LocationSource()
}
