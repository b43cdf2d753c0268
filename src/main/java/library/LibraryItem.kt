/*
 * Common properties of a library entry: name, identifier, location and date.
 */
package library

import geo3.GeoPoint2dDegrees
import java.util.Date
import java.util.UUID

interface LibraryItem {
    val name: String

    val uuid: UUID

    val location: GeoPoint2dDegrees

    val date: Date
}
