/*
 * Holds the inputs of a position details screen and builds them in one of two ways: from an
 * Android Parcel or from a URI query string. writeToParcel and
 * PositionDetailsCreator.createFromParcel mirror each other field for field. Each optional value
 * without a built-in null encoding is preceded by a 0/1 marker. fromQuery parses text values and
 * rejects input that lacks a usable latitude and longitude. For every other field it falls back to
 * the constructor defaults. equals, hashCode and toString are written out by hand over all nine
 * properties, so a new property must be added to each of them as well as to both parcel methods.
 */
package ui.details.position

import android.os.Parcel
import android.os.Parcelable
import app.devicefeatures.toParcelableUnitId
import app.dortezo.parseQueryParameters
import device.unit.UnitId
import device.unit.parseUnitId
import devices.ParcelableUnitId
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableLength
import geomath.ParcelableSpeed
import java.util.Date
import measure.Distance
import app.activitysummary.Speed
import geo.toParcelableLength

class PositionDetailsInputParameters(
    val position: ParcelableGeoPoint2d,
    val pageTitle: String? = null,
    val pageTitleRes: Int? = null,
    val saveAsWaypointVisible: Boolean = false,
    val showLibraryDataOnMap: Boolean = true,
    val date: Date? = null,
    val speed: ParcelableSpeed? = null,
    val unitId: ParcelableUnitId? = null,
    val elevation: ParcelableLength? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Compares every property, including both title forms, so two instances with the same position
     * but different titles or flags are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PositionDetailsInputParameters) return false
        if (position != other.position) return false
        if (pageTitle != other.pageTitle) return false
        if (pageTitleRes != other.pageTitleRes) return false
        if (saveAsWaypointVisible != other.saveAsWaypointVisible) return false
        if (showLibraryDataOnMap != other.showLibraryDataOnMap) return false
        if (date != other.date) return false
        if (speed != other.speed) return false
        if (unitId != other.unitId) return false
        if (elevation != other.elevation) return false
        return true
    }

    /**
     * Combines the same nine properties as equals using the usual multiply-by-31 scheme; nulls
     * contribute 0 and booleans 1 or 0, so instances that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = position.hashCode()
        result = 31 * result + (pageTitle?.hashCode() ?: 0)
        result = 31 * result + (pageTitleRes?.hashCode() ?: 0)
        result = 31 * result + (if (saveAsWaypointVisible) 1 else 0)
        result = 31 * result + (if (showLibraryDataOnMap) 1 else 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (speed?.hashCode() ?: 0)
        result = 31 * result + (unitId?.hashCode() ?: 0)
        result = 31 * result + (elevation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PositionDetailsInputParameters(position=$position, pageTitle=$pageTitle, pageTitleRes=$pageTitleRes, saveAsWaypointVisible=$saveAsWaypointVisible, showLibraryDataOnMap=$showLibraryDataOnMap, date=$date, speed=$speed, unitId=$unitId, elevation=$elevation)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The point goes first with no marker because position is non-null and the reader calls
        // its creator unconditionally.
        position.writeToParcel(out, flags)

        // writeString handles a null title on its own, so pageTitle needs no marker, unlike
        // pageTitleRes below.
        out.writeString(pageTitle)
        out.writeInt(
            if (pageTitleRes == null) {
                0
            } else {
                1
            }
        )
        // The id is written only after a 1 marker. Example: a null pageTitleRes writes just 0,
        // while a set id writes 1 and then the id.
        if (pageTitleRes != null) {
            out.writeInt(pageTitleRes)
        }

        out.writeInt(
            if (saveAsWaypointVisible) {
                1
            } else {
                0
            }
        )

        out.writeInt(
            if (showLibraryDataOnMap) {
                1
            } else {
                0
            }
        )

        // Date goes through Java serialization, which accepts null; the reader casts the result
        // back with as Date?.
        out.writeSerializable(date)

        when (speed) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                speed.writeToParcel(out, flags)
            }
        }

        when (unitId) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                unitId.writeToParcel(out, flags)
            }
        }

        when (elevation) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                elevation.writeToParcel(out, flags)
            }
        }
    }

    class PositionDetailsCreator : Parcelable.Creator<PositionDetailsInputParameters> {
        override fun createFromParcel(source: Parcel): PositionDetailsInputParameters {
            return PositionDetailsInputParameters(
                position = ParcelableGeoPoint2d.CREATOR.createFromParcel(source),
                pageTitle = source.readString(),
                pageTitleRes = source.readInt().let {
                    // Reads the marker first, and only a nonzero marker consumes a second int for
                    // the resource id.
                    when (it) {
                        0 -> null
                        else -> source.readInt()
                    }
                },
                saveAsWaypointVisible = source.readInt() != 0,
                showLibraryDataOnMap = source.readInt() != 0,
                date = source.readSerializable() as Date?,
                speed = source.readInt().let {
                    when (it) {
                        0 -> null
                        else -> ParcelableSpeed.CREATOR.createFromParcel(source)
                    }
                },
                unitId = source.readInt().let {
                    when (it) {
                        0 -> null
                        else -> ParcelableUnitId.CREATOR.createFromParcel(source)
                    }
                },
                elevation = source.readInt().let {
                    when (it) {
                        0 -> null
                        else -> ParcelableLength.CREATOR.createFromParcel(source)
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<PositionDetailsInputParameters?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        @Suppress("SpellCheckingInspection")
        val CREATOR: Parcelable.Creator<PositionDetailsInputParameters> = PositionDetailsCreator()

        // Builds the parameters from a URI query string; latitude and longitude are required.
        fun fromQuery(queryString: String): PositionDetailsInputParameters {
            // All query fields below are read from this key-to-value map as text and converted one
            // by one.
            val keyValuePairs = parseQueryParameters(queryString)

            val latitude = keyValuePairs["latitude"]?.toDoubleOrNull()
                ?: throw IllegalArgumentException("Missing arg: latitude")
            val longitude = keyValuePairs["longitude"]?.toDoubleOrNull()
                ?: throw IllegalArgumentException("Missing arg: longitude")
            // Coordinates from a query are always taken as WGS84; the query offers no way to
            // choose another system.
            val position = ParcelableGeoPoint2d(latitude, longitude, GeoCoordinateSystem.WGS84)

            // A blank title is treated as absent, so the screen gets null rather than whitespace.
            val title = keyValuePairs["title"]?.let {
                if (it.isBlank()) {
                    null
                } else {
                    it
                }
            }

            // toBoolean gives true only for the text true in any letter case, so save=yes gives
            // false, and an absent or blank value also falls back to false.
            val isSaveAsWaypointEnabled = keyValuePairs["save"]?.let {
                if (it.isBlank()) {
                    null
                } else {
                    it.toBoolean()
                }
            } ?: false

            // An absent or blank value keeps the default true, but any other text that is not
            // true, such as libraryVisible=1, turns it off.
            val isShowLibraryData = keyValuePairs["libraryVisible"]?.let {
                if (it.isBlank()) {
                    null
                } else {
                    it.toBoolean()
                }
            } ?: true

            // The value must parse as a whole number, which Date(Long) takes as milliseconds since
            // the epoch; anything else leaves date null.
            val date = keyValuePairs["date"]?.toLongOrNull()?.let { Date(it) }

            // A speed that does not parse as a number is dropped quietly instead of failing the
            // whole query.
            val speed = keyValuePairs["speed"]?.toDoubleOrNull()?.let {
                ParcelableSpeed(Speed.fromDouble(it).metersPerSecond)
            }

            // The raw value, which is null when the key is absent, goes to parseUnitId, and a null
            // result leaves unitId null.
            val unitId: ParcelableUnitId? = UnitId.parseUnitId(keyValuePairs["unitId"])?.let {
                it.toParcelableUnitId()
            }

            val elevation: ParcelableLength? = keyValuePairs["elevation"]?.toDoubleOrNull()?.let {
                Distance.fromDouble(it).toParcelableLength()
            }

            // pageTitleRes is never set from a query, so it keeps its null default here.
            return PositionDetailsInputParameters(
                position = position,
                pageTitle = title,
                saveAsWaypointVisible = isSaveAsWaypointEnabled,
                showLibraryDataOnMap = isShowLibraryData,
                date = date,
                speed = speed,
                unitId = unitId,
                elevation = elevation
            )
        }
    }
}
