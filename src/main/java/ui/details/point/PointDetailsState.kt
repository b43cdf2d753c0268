/*
 * Holds the values a point details screen is built from and moves them through a Parcel by hand.
 * These are the points, the line point model, the datum, the coordinate and distance settings and
 * two coordinate flags. writeToParcel writes each nullable field as an int presence flag, 0 for
 * absent and 1 for present, followed by its value. createFromParcel reads the fields back in
 * exactly that order, so the two methods must be changed together. Enums travel by name and are
 * restored with valueOf.
 */
package ui.details.point

import android.os.Parcel
import android.os.Parcelable
import geomath.GeoDatum
import geomath.ParcelableGeoPoint2d
import ui.settings.units.CoordinateFormat
import ui.settings.units.DistanceSystem

/**
 * isCoordinateEditable is the only non-null field and defaults to true.
 */
data class PointDetailsState(
    val points: List<ParcelableGeoPoint2d>?,
    val linePointModel: LinePointModel?,
    val geoDatum: GeoDatum?,
    val coordinateFormat: CoordinateFormat?,
    val distanceSystem: DistanceSystem?,
    val shouldHideCoordinate: Boolean?,
    val isCoordinateEditable: Boolean = true
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (points == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The element count is written before the elements so the reader knows how many points
            // to read back.
            dest.writeInt(points.size)
            points.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (linePointModel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            linePointModel.writeToParcel(dest, flags)
        }
        if (geoDatum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Only the constant's name is written, so renaming a constant makes valueOf fail on
            // parcels written with the old name.
            dest.writeString(geoDatum.name)
        }
        if (coordinateFormat == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(coordinateFormat.name)
        }
        if (distanceSystem == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(distanceSystem.name)
        }
        if (shouldHideCoordinate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The Boolean value follows its presence flag as 1 for true or 0 for false.
            dest.writeInt(if (shouldHideCoordinate) 1 else 0)
        }
        // No presence flag is written because this field cannot be null.
        dest.writeInt(if (isCoordinateEditable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PointDetailsState> {
        override fun createFromParcel(parcel: Parcel): PointDetailsState {
            // Each read mirrors a write above in the same order; reading out of order would shift
            // every later field.
            val points = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val points = ArrayList<ParcelableGeoPoint2d>(size)
                for (i in 0 until size) {
                    points.add(ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel))
                }
                points
            }
            val collection = if (parcel.readInt() == 0) {
                null
            } else {
                LinePointModel.CREATOR.createFromParcel(parcel)
            }
            val geoDatum = if (parcel.readInt() == 0) {
                null
            } else {
                // The non-null assertion relies on the writer always putting a name after a flag
                // of 1.
                GeoDatum.valueOf(parcel.readString()!!)
            }
            val coordinateFormat = if (parcel.readInt() == 0) {
                null
            } else {
                CoordinateFormat.valueOf(parcel.readString()!!)
            }
            val distanceSystem = if (parcel.readInt() == 0) {
                null
            } else {
                DistanceSystem.valueOf(parcel.readString()!!)
            }
            val shouldHideCoordinate = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt() != 0
            }
            // Any non-zero int restores as true, matching the 1/0 written for
            // isCoordinateEditable.
            val editable = if (parcel.readInt() == 0) {
                false
            } else {
                true
            }
            return PointDetailsState(
                points,
                collection,
                geoDatum,
                coordinateFormat,
                distanceSystem,
                shouldHideCoordinate,
                editable
            )
        }

        override fun newArray(size: Int): Array<PointDetailsState?> {
            return arrayOfNulls(size)
        }
    }
}
