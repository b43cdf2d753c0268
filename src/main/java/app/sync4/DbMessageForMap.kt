/*
 * Holds a message UUID, its position as latitude and longitude doubles, and an integer category.
 */
package app.sync4

import java.util.UUID

data class DbMessageForMap(val uuid: UUID, val positionLat: Double, val positionLon: Double,val category: Int)
