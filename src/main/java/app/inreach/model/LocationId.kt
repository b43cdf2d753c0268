/*
 * Identifies a location by UUID, or by one shared Empty object that carries none.
 */
package app.inreach.model

import java.util.UUID

sealed class LocationId {
    object Empty : LocationId()
    data class Fixed(val uuid: UUID) : LocationId()
}
