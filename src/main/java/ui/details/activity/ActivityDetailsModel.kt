/*
 * Holds the displayed facts about one recorded activity and writes them into an Android Parcel by
 * hand. writeToParcel and the CREATOR's createFromParcel must agree field by field: nullable
 * values travel as a 0/1 presence flag followed by the value, booleans as 0/1 ints, enums by name,
 * and nested geo types through their own parcel methods. bounds derives a distance from two of the
 * stored points.
 */
package ui.details.activity

import android.os.Parcel
import android.os.Parcelable

import geomath.GeoCoordinateSystem
import geomath.ParcelableDuration
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect
import geomath.ParcelableLength

import java.util.Date
import java.util.UUID

import geo3.GeoUtils
import geo3.geoDistanceMeters
import geo3.toDegrees
import geo3.toGeoPoint2dDegrees
import geo3.toParcelable

import qs.Distance

data class ActivityDetailsModel(
    val uuid: UUID,
    val name: String?,
    val sport: Int,
    val subSport: Int,
    val assetType: Int?,
    val colorIndex: Int?,
    val length: ParcelableLength,
    val duration: ParcelableDuration,
    val startDate: Date,
    val numPoints: Int,
    val isPlaybackCapable: Boolean,
    val mbr: ParcelableGeoRect?,
    val coordinateSystem: GeoCoordinateSystem,
    val userLocation: ParcelableGeoPoint2d = GeoUtils.empty.toParcelable(),
    val coordinate: ParcelableGeoPoint2d = GeoUtils.empty.toParcelable(),
    val reverseGeocoding: String? = null,
    val showExportButton: Boolean
) : Parcelable {

    // Distance between the user location and the coordinate; null when either one is unset.
    val bounds: Distance?
        get() {
            // Each point is converted to degrees and treated as unset when it equals
            // GeoUtils.empty, the same value the constructor defaults use; the elvis then returns
            // null.
            val lhs = userLocation.toGeoPoint2dDegrees().let { if (it == GeoUtils.empty) null else it } ?: return null
            val rhs = coordinate.toGeoPoint2dDegrees().let { if (it == GeoUtils.empty) null else it } ?: return null
            return lhs.geoDistanceMeters(rhs)
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes must stay in the exact order createFromParcel reads them, because a Parcel carries no
     * field names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(uuid)
        out.writeString(name)
        out.writeInt(sport)
        out.writeInt(subSport)
        // For example, assetType 5 writes 1 then 5, while null writes only 0, so the reader checks
        // the flag before reading a value.
        when(assetType) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(assetType)
            }
        }
        when (colorIndex) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(colorIndex)
            }
        }
        // length and duration are non-null and written without a flag.
        length.writeToParcel(out, flags)
        duration.writeToParcel(out, flags)
        out.writeSerializable(startDate)
        out.writeInt(numPoints)
        out.writeInt(if (isPlaybackCapable) 1 else 0)
        when(mbr) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                mbr.writeToParcel(out, flags)
            }
        }
        // Stored by constant name; reading uses valueOf, which throws if the name no longer
        // matches a constant.
        out.writeString(coordinateSystem.name)
        // Both points are always written, even when they hold the empty default.
        userLocation.writeToParcel(out, flags)
        coordinate.writeToParcel(out, flags)
        out.writeString(reverseGeocoding)
        out.writeInt(if (showExportButton) 1 else 0)
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityDetailsModel> = object : Parcelable.Creator<ActivityDetailsModel> {

            override fun createFromParcel(parcel: Parcel): ActivityDetailsModel {
                // Arguments are positional, so they must follow both the constructor's parameter
                // order and the write order; each nullable slot reads its flag first and reads a
                // value only when the flag is nonzero.
                return ActivityDetailsModel(
                    parcel.readSerializable() as UUID,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    ParcelableLength.CREATOR.createFromParcel(parcel),
                    ParcelableDuration.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as Date,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else ParcelableGeoRect.CREATOR.createFromParcel(parcel),
                    GeoCoordinateSystem.valueOf(parcel.readString()!!),
                    ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel),
                    ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ActivityDetailsModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
