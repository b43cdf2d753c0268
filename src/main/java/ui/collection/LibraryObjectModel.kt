/*
 * Models library collection items as a sealed hierarchy that turns nullable stored fields into the
 * non-null values the LibraryItem contract needs. The name falls back to an empty string, the
 * location falls back to GeoUtils.empty, and the date is the creation date. Line-shaped items
 * (tracks, courses, routes and activities) add a line color and a points edit date. Each of them
 * also builds a CollectionObjectReference from its own type tag and uuid.
 */
package ui.collection

import com.garmin.explore.library.datastore.CollectionObjectReference
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import java.util.Date
import java.util.UUID
import com.garmin.explore.assets.LineColor
import library.CollectionIcon
import library.LibraryItem
import library.OpacityDefaults

sealed class LibraryObjectModel : OpacityDefaults, LibraryItem {
    abstract val rawName: String?
    abstract val creationDate: Date
    abstract val coordinate: GeoPoint2dDegrees?

    /** Sport pair of the item; only activities carry one, the rest read as generic (0, 0). */
    open val sportCode: Int
        get() = 0
    open val subSportCode: Int
        get() = 0

    /**
     * A null rawName yields an empty name, so callers of name never see null.
     */
    override val name: String
        get() = rawName.orEmpty()
    /**
     * A missing coordinate becomes GeoUtils.empty, so location stays non-null.
     */
    override val location: GeoPoint2dDegrees
        get() = coordinate ?: GeoUtils.empty
    override val date: Date
        get() = creationDate

    sealed class LibraryLineModel : LibraryObjectModel() {
        abstract val color: LineColor
        /**
         * This is declared nullable, but each subclass here takes a non-null Date in its
         * constructor.
         */
        abstract val pointsEditDate: Date?

        data class Track(
                override val uuid: UUID,
                override val color: LineColor,
                override val rawName: String?,
                override val creationDate: Date,
                override val coordinate: GeoPoint2dDegrees?,
                override val pointsEditDate: Date
        ) : LibraryLineModel() {
            // Because it is declared in the body, the reference is left out of the data class
            // equals, hashCode and copy. A copy with a new uuid builds a fresh reference.
            internal val reference = CollectionObjectReference(CollectionObjectReference.Type.TRACK, uuid)
        }

        data class Course(
                override val uuid: UUID,
                override val color: LineColor,
                override val rawName: String?,
                override val creationDate: Date,
                override val coordinate: GeoPoint2dDegrees?,
                override val pointsEditDate: Date
        ) : LibraryLineModel() {
            internal val reference = CollectionObjectReference(CollectionObjectReference.Type.COURSE, uuid)
        }

        data class Route(
                override val uuid: UUID,
                override val color: LineColor,
                override val rawName: String?,
                override val creationDate: Date,
                override val coordinate: GeoPoint2dDegrees?,
                override val pointsEditDate: Date
        ) : LibraryLineModel() {
            internal val reference = CollectionObjectReference(CollectionObjectReference.Type.ROUTE, uuid)
        }

        data class Activity(
                override val uuid: UUID,
                override val rawName: String?,
                val startDate: Date?,
                override val creationDate: Date,
                override val coordinate: GeoPoint2dDegrees?,
                override val color: LineColor,
                val sport: Int,
                val subSport: Int,
                val assetType: Int?,
                override val pointsEditDate: Date
        ) : LibraryLineModel() {
            internal val reference = CollectionObjectReference(CollectionObjectReference.Type.ACTIVITY, uuid)

            // Falls back to the default activity icon when no asset matches the sport pair.
            internal val icon = lazy {
                CollectionIcon.Activity(
                        com.garmin.explore.assets.Activity.findBySportAndSubSport(
                                sport,
                                subSport
                        ) ?: com.garmin.explore.assets.Activity.DEFAULT
                )
            }

            /**
             * Callers can read the sport pair through the base type without casting: an Activity
             * with sport 2 reports 2, while a Track reports 0.
             */
            override val sportCode: Int
                get() = sport

            override val subSportCode: Int
                get() = subSport
        }
    }
}
