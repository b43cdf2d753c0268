/*
 * Holds a fixed snapshot of the map settings screen's state (nine flags, two display strings and
 * one start option) and lets it pass through an Android Parcel. writeToParcel writes the fields in
 * a fixed order, and the nested creator reads them back in that same order. Booleans travel as
 * ints and the enum travels by its name, so the write order and the read order must always change
 * together. equals, hashCode and toString are written by hand and each covers all twelve fields.
 */
package ui.map.mapsettings

import android.os.Parcel
import android.os.Parcelable
import map.automatic.MapPriroVexStartOption

/**
 * Equality is value-based over every constructor field, so two snapshots built from the same
 * inputs compare equal even when they are different instances.
 */
class MapSettingModel(
    val collectionsFiltered: Boolean,
    val selectedMapType: String,
    val dataFieldsVisible: Boolean,
    val scaleBarVisible: Boolean,
    val showLinesSettings: Boolean,
    val currentActivityVisible: Boolean,
    val messagesVisible: Boolean,
    val showCurrentActivityToggle: Boolean,
    val showMessagesToggle: Boolean,
    val activitySelectedThreshold: String,
    val useDeviceLocation: Boolean,
    val mapPriroVexStartOption: MapPriroVexStartOption
) : Parcelable {

    /**
     * Returns 0 because none of the fields is a file descriptor that would need special
     * marshalling.
     */
    override fun describeContents(): Int = 0

    /**
     * The sequence of writes here is the parcel's layout; createFromParcel depends on it position
     * by position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each Boolean becomes 1 or 0, and the reader treats any non-zero int as true.
        out.writeInt(if (collectionsFiltered) 1 else 0)
        out.writeString(selectedMapType)
        out.writeInt(if (dataFieldsVisible) 1 else 0)
        out.writeInt(if (scaleBarVisible) 1 else 0)
        out.writeInt(if (showLinesSettings) 1 else 0)
        out.writeInt(if (currentActivityVisible) 1 else 0)
        out.writeInt(if (messagesVisible) 1 else 0)
        out.writeInt(if (showCurrentActivityToggle) 1 else 0)
        out.writeInt(if (showMessagesToggle) 1 else 0)
        out.writeString(activitySelectedThreshold)
        out.writeInt(if (useDeviceLocation) 1 else 0)
        // The enum is stored by name and rebuilt with valueOf, so a name that matches no current
        // constant makes reading throw IllegalArgumentException.
        out.writeString(mapPriroVexStartOption.name)
    }

    /**
     * Rebuilds a model by reading values in exactly the order writeToParcel wrote them; a shifted
     * read would put one field's value into another.
     */
    class MapSettingModelCreator : Parcelable.Creator<MapSettingModel> {
        override fun createFromParcel(parcel: Parcel): MapSettingModel {
            // The !! on each readString throws if a null string comes back; the writer only ever
            // writes the non-null constructor strings.
            return MapSettingModel(
                collectionsFiltered = parcel.readInt() != 0,
                selectedMapType = parcel.readString()!!,
                dataFieldsVisible = parcel.readInt() != 0,
                scaleBarVisible = parcel.readInt() != 0,
                showLinesSettings = parcel.readInt() != 0,
                currentActivityVisible = parcel.readInt() != 0,
                messagesVisible = parcel.readInt() != 0,
                showCurrentActivityToggle = parcel.readInt() != 0,
                showMessagesToggle = parcel.readInt() != 0,
                activitySelectedThreshold = parcel.readString()!!,
                useDeviceLocation = parcel.readInt() != 0,
                mapPriroVexStartOption = MapPriroVexStartOption.valueOf(parcel.readString()!!)
            )
        }

        /**
         * Supplies the empty nullable array the Parcelable contract asks for when arrays of this
         * type are unparcelled.
         */
        override fun newArray(size: Int): Array<MapSettingModel?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MapSettingModel> =
            MapSettingModelCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapSettingModel) return false

        if (collectionsFiltered != other.collectionsFiltered) return false
        if (selectedMapType != other.selectedMapType) return false
        if (dataFieldsVisible != other.dataFieldsVisible) return false
        if (scaleBarVisible != other.scaleBarVisible) return false
        if (showLinesSettings != other.showLinesSettings) return false
        if (currentActivityVisible != other.currentActivityVisible) return false
        if (messagesVisible != other.messagesVisible) return false
        if (showCurrentActivityToggle != other.showCurrentActivityToggle) return false
        if (showMessagesToggle != other.showMessagesToggle) return false
        if (activitySelectedThreshold != other.activitySelectedThreshold) return false
        if (useDeviceLocation != other.useDeviceLocation) return false
        if (mapPriroVexStartOption != other.mapPriroVexStartOption) return false

        return true
    }

    // Booleans contribute 1 or 0 to the hash
    override fun hashCode(): Int {
        // Each field is folded in with the usual 31 multiplier. For example, collectionsFiltered =
        // true starts result at 1, and the next step gives 31 * 1 + selectedMapType.hashCode().
        // The enum's hash is identity-based, so the value can differ between processes.
        var result = if (collectionsFiltered) 1 else 0
        result = 31 * result + selectedMapType.hashCode()
        result = 31 * result + (if (dataFieldsVisible) 1 else 0)
        result = 31 * result + (if (scaleBarVisible) 1 else 0)
        result = 31 * result + (if (showLinesSettings) 1 else 0)
        result = 31 * result + (if (currentActivityVisible) 1 else 0)
        result = 31 * result + (if (messagesVisible) 1 else 0)
        result = 31 * result + (if (showCurrentActivityToggle) 1 else 0)
        result = 31 * result + (if (showMessagesToggle) 1 else 0)
        result = 31 * result + activitySelectedThreshold.hashCode()
        result = 31 * result + (if (useDeviceLocation) 1 else 0)
        result = 31 * result + mapPriroVexStartOption.hashCode()
        return result
    }

    /**
     * Lists all twelve fields by name for logging and debugging.
     */
    override fun toString(): String {
        return "MapSettingModel(collectionsFiltered=$collectionsFiltered, selectedMapType=$selectedMapType, " +
            "dataFieldsVisible=$dataFieldsVisible, scaleBarVisible=$scaleBarVisible, " +
            "showLinesSettings=$showLinesSettings, currentActivityVisible=$currentActivityVisible, " +
            "messagesVisible=$messagesVisible, showCurrentActivityToggle=$showCurrentActivityToggle, " +
            "showMessagesToggle=$showMessagesToggle, activitySelectedThreshold=$activitySelectedThreshold, " +
            "useDeviceLocation=$useDeviceLocation, " +
            "mapPriroVexStartOption=$mapPriroVexStartOption)"
    }
}
