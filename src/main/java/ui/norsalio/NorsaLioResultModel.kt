/*
 * Holds one online find result (position, texts, link, id, MediaType, optional line color and
 * icon) and carries it across Parcel boundaries. writeToParcel and ResultModelCreator must use the
 * same field order, including the marker int written before the optional line color. Equality and
 * hashing cover every field, while toString shows only the title and subtitle.
 */
package ui.norsalio

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.garmin.explore.assets.LineColor
import geo3.CoordinateHelpers
import geo3.GeoUtils
import geomath.ParcelableGeoPoint2d

/**
 * All fields have defaults, so NorsaLioResultModel() is a valid placeholder: empty position,
 * PLACE type, place icon.
 */
class NorsaLioResultModel constructor(
        val position: ParcelableGeoPoint2d = CoordinateHelpers.toParcelable(GeoUtils.getEmpty()),
        val title: String = "",
        val subtitle: String? = null,
        val href: String = "",
        val id: String? = null,
        val resultType: MediaType = MediaType.PLACE,
        val lineColor: LineColor? = null,
        @DrawableRes val icon: Int = resultType.iconResId) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NorsaLioResultModel) return false

        if (position != other.position) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (href != other.href) return false
        if (id != other.id) return false
        if (resultType != other.resultType) return false
        if (lineColor != other.lineColor) return false
        return icon == other.icon
    }

    /**
     * Folds the fields with the usual multiplier of 31, and each null field among subtitle, id and
     * lineColor contributes 0.
     */
    override fun hashCode(): Int {
        var result = position.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + href.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + resultType.hashCode()
        result = 31 * result + (lineColor?.hashCode() ?: 0)
        result = 31 * result + icon.hashCode()
        return result
    }

    override fun toString(): String {
        return "$title, $subtitle"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The position writes itself first, so the creator must read it first, through
        // ParcelableGeoPoint2d.CREATOR.
        position.writeToParcel(out, flags)
        out.writeString(title)
        out.writeString(subtitle)
        out.writeString(href)
        out.writeString(id)
        // Enums are written by name and restored with valueOf, which throws if the name matches no
        // constant on the reading side.
        out.writeString(resultType.name)
        // A marker int comes before the optional color. For example, a null color writes only 0,
        // while a set color writes 1 and then its name.
        if (lineColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(lineColor.name)
        }
        // The resolved resource id is written rather than derived again from resultType, so an
        // icon passed to the constructor survives the round trip.
        out.writeInt(icon)
    }

    internal class ResultModelCreator : Parcelable.Creator<NorsaLioResultModel> {

        override fun newArray(size: Int) = arrayOfNulls<NorsaLioResultModel>(size)

        override fun createFromParcel(parcel: Parcel): NorsaLioResultModel? {
            val position = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)
            val title = parcel.readString()
            val subtitle = parcel.readString()
            val href = parcel.readString()
            val id = parcel.readString()
            val resultType = MediaType.valueOf(parcel.readString()!!)
            // The marker decides whether a name string follows. Skipping that check would shift
            // the icon read and every later value.
            val lineColor = if (parcel.readInt() == 0) null else LineColor.valueOf(parcel.readString()!!)
            val icon = parcel.readInt()
            // Forcing title and href to non-null holds for parcels from writeToParcel, which
            // always writes both as non-null strings.
            return NorsaLioResultModel(position, title!!, subtitle, href!!, id, resultType, lineColor, icon)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NorsaLioResultModel> = ResultModelCreator()
    }
}
