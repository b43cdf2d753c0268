/*
 * Carries the state of a points list screen (names, icons, points, fit types, datum, coordinate
 * format and a hide-coordinate flag) through an Android Parcel. writeToParcel and
 * PointsListCreator.createFromParcel are a matched pair. A Parcel holds no field names, so both
 * must write and read the fields in exactly the same order. Adding, removing or reordering a field
 * means changing both sides together. CREATOR is the static entry point Android looks up to
 * rebuild the object.
 */
package ui.details.pointslist

import android.os.Parcel
import android.os.Parcelable
import geomath.GeoDatum
import geomath.ParcelableGeoPoint2d
import ui.settings.units.CoordinateFormat

data class PointsListState(
    val names: List<String>?,
    val icons: List<Int>?,
    val points: List<ParcelableGeoPoint2d>?,
    val fitTypes: List<Int>?,
    val geoDatum: GeoDatum?,
    val coordinateFormat: CoordinateFormat?,
    val shouldHideCoordinate: Boolean?
) : Parcelable {

    override fun describeContents(): Int = 0

    // Each nullable value is preceded by a 0/1 presence marker.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // names gets no presence marker because writeStringList encodes a null list on its own,
        // and createStringArrayList reads that back as null.
        out.writeStringList(names)

        // Example: icons = [3, 7] writes 1, 2, 3, 7, while icons = null writes only 0, so the
        // reader must skip the size read in that case.
        when (icons) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(icons.size)
                for (item in icons) out.writeInt(item)
            }
        }

        when (points) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(points.size)
                // Each point writes its fields inline with no length prefix of its own, so reading
                // depends on ParcelableGeoPoint2d.CREATOR consuming exactly what this call
                // produced.
                for (item in points) item.writeToParcel(out, flags)
            }
        }

        when (fitTypes) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(fitTypes.size)
                for (item in fitTypes) out.writeInt(item)
            }
        }

        when (geoDatum) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                // Enums are stored by constant name, so renaming a GeoDatum or CoordinateFormat
                // constant makes parcels written before the rename fail in valueOf on read.
                out.writeString(geoDatum.name)
            }
        }

        when (coordinateFormat) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeString(coordinateFormat.name)
            }
        }

        when (shouldHideCoordinate) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                // The flag takes two ints: the presence marker, then 1 for true or 0 for false.
                out.writeInt(if (shouldHideCoordinate) 1 else 0)
            }
        }
    }

    class PointsListCreator : Parcelable.Creator<PointsListState> {
        override fun createFromParcel(source: Parcel): PointsListState {
            val names = source.createStringArrayList()
            // Any nonzero marker counts as present; only 0 means null.
            val icons = when (source.readInt()) {
                0 -> null
                else -> {
                    val size = source.readInt()
                    // The size read from the parcel presizes the list, and a size of 0 yields an
                    // empty list, which stays distinct from null.
                    val list = ArrayList<Int>(size)
                    for (i in 0 until size) {
                        list.add(source.readInt())
                    }
                    list
                }
            }
            val points = when (source.readInt()) {
                0 -> null
                else -> {
                    val size = source.readInt()
                    val list = ArrayList<ParcelableGeoPoint2d>(size)
                    for (i in 0 until size) {
                        list.add(ParcelableGeoPoint2d.CREATOR.createFromParcel(source))
                    }
                    list
                }
            }
            val fitTypes = when (source.readInt()) {
                0 -> null
                else -> {
                    val size = source.readInt()
                    val list = ArrayList<Int>(size)
                    for (i in 0 until size) {
                        list.add(source.readInt())
                    }
                    list
                }
            }

            // valueOf throws IllegalArgumentException for a name that is not a constant, and the
            // !! throws if the string itself reads back as null.
            val geoDatum = when (source.readInt()) {
                0 -> null
                else -> GeoDatum.valueOf(source.readString()!!)
            }
            val coordinateFormat = when (source.readInt()) {
                0 -> null
                else -> CoordinateFormat.valueOf(source.readString()!!)
            }
            val shouldHideCoordinate = when (source.readInt()) {
                0 -> null
                else -> source.readInt() != 0
            }
            return PointsListState(
                names,
                icons,
                points,
                fitTypes,
                geoDatum,
                coordinateFormat,
                shouldHideCoordinate
            )
        }

        override fun newArray(size: Int): Array<PointsListState?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        @Suppress("SpellCheckingInspection")
        val CREATOR: Parcelable.Creator<PointsListState> = PointsListCreator()
    }
}
