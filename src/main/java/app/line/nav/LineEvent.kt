/*
 * Sealed set of events about a single line, so a when over it can cover every case; data cases
 * carry the ids, name, center point or LineType a handler needs.
 */
package app.line.nav

import com.garmin.explore.library.datastore.LineType

import geomath.ParcelableGeoPoint2d

import java.util.UUID

sealed class LineEvent {
    data class Share(
        val uuid: UUID,
        val name: String,
    ) : LineEvent()

    data class Navigate(
        val uuid: UUID,
        val name: String,
        val centerPoint: ParcelableGeoPoint2d,
        val lineType: LineType,
    ) : LineEvent()

    data class CollectionClick(val collectionUuid: UUID) : LineEvent()

    object Delete : LineEvent()

    object Refresh : LineEvent()

    object Cancel : LineEvent()

    object Close : LineEvent()

    object Dismiss : LineEvent()
}
