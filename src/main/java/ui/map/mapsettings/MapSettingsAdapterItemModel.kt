/*
 * Models each row of a map settings list as one variant of a sealed, parcelable hierarchy, and
 * supplies a DiffUtil item callback that compares old and new lists of these rows. Rows are data
 * classes or singleton objects, and many data classes have a changeMask that sets one bit for each
 * changed field. The callback first decides whether two rows fill the same slot, matching by
 * variant and sometimes by an id. It then uses data-class equality to detect changed contents, and
 * when contents differ it returns that variant's bitmask as the payload, or -1 when the variant
 * has no mask.
 */
package ui.map.mapsettings

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import java.util.UUID
import kotlinx.parcelize.Parcelize
import map.automatic.MapPriroVexStartOption
import ui.collection.collectionitems.CollectionItemModel

@Parcelize
sealed class MapSettingsAdapterItemModel: Parcelable {
    @Parcelize data class Header(val title: String): MapSettingsAdapterItemModel()
    /**
     * A settings switch row; the callback treats two Toggles as the same row only when their
     * toggleType matches, so each type should appear at most once in a list.
     */
    @Parcelize data class Toggle(val toggleType: ToggleType, val toggleEnabled: Boolean): MapSettingsAdapterItemModel() {
        enum class ToggleType {
            CurrentActivity,
            Messages,
            DataFields,
            ScaleBar,
            HybridMaps,
            ShowNames,
            ShowDistances,
            ShowStatus,
            DeviceLocation
        }

        /**
         * Bit 0b1 means the type differs and 0b10 means the enabled state differs;
         * Toggle(ScaleBar, false) against Toggle(ScaleBar, true) gives 0b10 = 2.
         */
        fun changeMask(other: Toggle): Int {
            var mask = 0
            if (this.toggleType != other.toggleType) mask = mask or 0b1
            if (this.toggleEnabled != other.toggleEnabled) mask = mask or 0b10
            return mask
        }

        companion object
    }

    @Parcelize data class Info(val text: String): MapSettingsAdapterItemModel()
    @Parcelize
    data class Collection(val uuid: UUID, val name: String, val isVisible: Boolean, val isButtonEnabled: Boolean = true): MapSettingsAdapterItemModel() {
        /**
         * uuid is left out because areItemsTheSame already requires equal uuids; a change in both
         * name and isButtonEnabled gives 0b1 or 0b100 = 5.
         */
        fun changeMask(other: Collection): Int {
            var mask = 0
            if (this.name != other.name) mask = mask or 0b1
            if (this.isVisible != other.isVisible) mask = mask or 0b10
            if (this.isButtonEnabled != other.isButtonEnabled) mask = mask or 0b100
            return mask
        }

        companion object
    }

    @Parcelize data class Collections(val filtered: Boolean): MapSettingsAdapterItemModel() {
        fun changeMask(other: Collections): Int {
            var mask = 0
            if (this.filtered != other.filtered) mask = mask or 0b1
            return mask
        }

        companion object
    }

    /**
     * Row identity comes from model.uuid in the callback, so the mask only covers the displayed
     * fields.
     */
    @Parcelize data class Line(val model: CollectionItemModel, val isVisible: Boolean): MapSettingsAdapterItemModel() {
        fun changeMask(other: Line): Int {
            var mask = 0
            if (this.model.name != other.model.name) mask = mask or 0b1
            if (this.isVisible != other.isVisible) mask = mask or 0b10
            // rawSymbol and colorIndex share bit 0b100, so a payload of 4 means one or both
            // changed and cannot tell which; name plus colour gives 5.
            if (this.model.rawSymbol != other.model.rawSymbol) mask = mask or 0b100
            if (this.model.colorIndex != other.model.colorIndex) mask = mask or 0b100
            return mask
        }

        companion object
    }

    /**
     * There is no changeMask here, and areItemsTheSame reaches its else branch, so
     * FilterLine(true) and FilterLine(false) count as different rows rather than one changed row.
     */
    @Parcelize data class FilterLine(val filtered: Boolean): MapSettingsAdapterItemModel() {
        companion object
    }

    @Parcelize data class UnorganizedData(val isVisible: Boolean): MapSettingsAdapterItemModel() {
        fun changeMask(other: UnorganizedData): Int {
            return if (this.isVisible == other.isVisible) {
                0
            } else {
                0b1
            }
        }

        companion object
    }
    /**
     * A count of 0 compared to a count of 3 gives payload 1; equal counts give 0.
     */
    @Parcelize data class MapUpdates(val numUpdates: Int): MapSettingsAdapterItemModel() {
        fun changeMask(other: MapUpdates): Int {
            return if (this.numUpdates == other.numUpdates) {
                0
            } else {
                0b1
            }
        }

        companion object
    }

    @Parcelize
    object LineDisplaySettings: MapSettingsAdapterItemModel()

    /**
     * Any two ViewAllButtons count as the same row, and getChangePayload returns -1 when
     * allVisible flips.
     */
    @Parcelize data class ViewAllButton(val allVisible: Boolean): MapSettingsAdapterItemModel()

    /**
     * Rows are matched by packageId; because there is no mask, a changed mapName or size yields
     * payload -1.
     */
    @Parcelize data class MapItem(val packageId: String, val mapName: String, val size: Long): MapSettingsAdapterItemModel()

    @Parcelize data class MapType(val mapType: map.MapType, val typeName: String, val numInstalledMaps: Int, val showOnMapView: Boolean, val isToggleable: Boolean): MapSettingsAdapterItemModel() {
        /**
         * mapType and typeName are not in the mask because the callback uses both as the row's
         * identity; a new install count alone gives 1.
         */
        fun changeMask(other: MapType): Int {
            var mask = 0
            if (this.numInstalledMaps != other.numInstalledMaps) mask = mask or 0b1
            if (this.showOnMapView != other.showOnMapView) mask = mask or 0b10
            if (this.isToggleable != other.isToggleable) mask = mask or 0b100
            return mask
        }

        companion object
    }

    /**
     * Every MapLayer matches every other MapLayer as one row, whatever its mapType, and it has no
     * payload mask.
     */
    @Parcelize data class MapLayer(val mapType: map.MapType, val typeName: String, val showOnMapView: Boolean, val isToggleable: Boolean): MapSettingsAdapterItemModel() {
        companion object
    }

    @Parcelize data class Maps(val name: String, val withIcon: Boolean): MapSettingsAdapterItemModel() {
        /**
         * withIcon is not compared, so a change only in withIcon still fails areContentsTheSame
         * but produces payload 0.
         */
        fun changeMask(other: Maps): Int {
            var mask = 0
            if (this.name != other.name) mask = mask or 0b1
            return mask
        }

        companion object
    }

    @Parcelize data class ChinaMapsMode(val isEnabled: Boolean): MapSettingsAdapterItemModel() {
        companion object
    }

    /**
     * DiffUtil calls areItemsTheSame first, then areContentsTheSame for matching rows, and calls
     * getChangePayload only for matching rows whose contents differ.
     */
    object MapSettingsDiffCallback : DiffUtil.ItemCallback<MapSettingsAdapterItemModel>() {
        override fun areItemsTheSame(
            oldItem: MapSettingsAdapterItemModel,
            newItem: MapSettingsAdapterItemModel
        ): Boolean {
            // Branches are tried in order; variants not listed, such as Header, Info, Space or
            // Separator, fall to plain equality, so Space(1) and Space(2) are distinct rows.
            return when (oldItem) {
                is MapUpdates -> newItem is MapUpdates
                is Collections -> newItem is Collections
                is Collection -> newItem is Collection && oldItem.uuid == newItem.uuid
                is Line -> newItem is Line && oldItem.model.uuid == newItem.model.uuid
                is MapItem -> newItem is MapItem && oldItem.packageId == newItem.packageId
                is Maps -> newItem is Maps
                is UnorganizedData -> newItem is UnorganizedData
                is MapType -> newItem is MapType && oldItem.mapType == newItem.mapType && oldItem.typeName == newItem.typeName
                is MapLayer -> newItem is MapLayer
                is ViewAllButton -> newItem is ViewAllButton
                // Without is, this branch compares oldItem to the singleton with equals, which
                // matches only that object.
                LineDisplaySettings -> newItem == LineDisplaySettings
                is Toggle -> newItem is Toggle && oldItem.toggleType == newItem.toggleType
                is SpeedIndicator -> newItem is SpeedIndicator
                is TracksOnMaps -> newItem is TracksOnMaps
                is DeviceLocation -> newItem is DeviceLocation
                is MapPriroVexStartOptionItem -> newItem is MapPriroVexStartOptionItem
                is DownloadMaps -> newItem is DownloadMaps
                is Units -> newItem is Units
                else -> oldItem == newItem
            }
        }

        /**
         * The return type allows null, but every path here returns a mask or -1; the -1 branches
         * also cover pairs whose new row has a different variant.
         */
        override fun getChangePayload(
            oldItem: MapSettingsAdapterItemModel,
            newItem: MapSettingsAdapterItemModel
        ): Int? {
            return when (oldItem) {
                is MapUpdates -> {
                    if (newItem is MapUpdates) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is Collections -> {
                    if (newItem is Collections) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is Collection -> {
                    if (newItem is Collection) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is Line -> {
                    if (newItem is Line) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is Maps -> {
                    if (newItem is Maps) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is UnorganizedData -> {
                    if (newItem is UnorganizedData) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is MapType -> {
                    if (newItem is MapType) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is Toggle -> {
                    if (newItem is Toggle) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is SpeedIndicator -> {
                    if (newItem is SpeedIndicator) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is TracksOnMaps -> {
                    if (newItem is TracksOnMaps) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is DeviceLocation -> {
                    if (newItem is DeviceLocation) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                is MapPriroVexStartOptionItem -> {
                    if (newItem is MapPriroVexStartOptionItem) {
                        oldItem.changeMask(newItem)
                    } else -1
                }
                else -> -1
            }
        }

        /**
         * Data-class equality compares every constructor property, so any field change, including
         * ones no mask covers, counts as changed; objects compare by identity.
         */
        override fun areContentsTheSame(
            oldItem: MapSettingsAdapterItemModel,
            newItem: MapSettingsAdapterItemModel
        ): Boolean {
            return oldItem == newItem
        }
    }

    @Parcelize data class SpeedIndicator(val speedFormatted: String): MapSettingsAdapterItemModel() {
        fun changeMask(other: SpeedIndicator): Int {
            return if (this.speedFormatted == other.speedFormatted) {
                0
            } else {
                0b1
            }
        }

        companion object
    }

    /**
     * Compares only the formatted interval text, so a different value that formats the same way
     * gives 0.
     */
    @Parcelize data class TracksOnMaps(val intervalFormatted: String): MapSettingsAdapterItemModel() {
        fun changeMask(other: TracksOnMaps): Int {
            return if (this.intervalFormatted == other.intervalFormatted) {
                0
            } else {
                0b1
            }
        }

        companion object
    }

    @Parcelize object ShowMoreMapTypesButton: MapSettingsAdapterItemModel()

    @Parcelize data class Space(val index: Int): MapSettingsAdapterItemModel()

    @Parcelize data class Separator(val index: Int): MapSettingsAdapterItemModel()

    @Parcelize
    data class MapPriroVexStartOptionItem(
        val mapPriroVexStartOption: MapPriroVexStartOption
    ): MapSettingsAdapterItemModel() {
        /**
         * Relies on equals of MapPriroVexStartOption; any inequality gives 1.
         */
        fun changeMask(other: MapPriroVexStartOptionItem): Int {
            return if (this.mapPriroVexStartOption == other.mapPriroVexStartOption) {
                0
            } else {
                0b1
            }
        }

        companion object
    }

    /**
     * Matched by type in areItemsTheSame; it has no payload branch, so the callback's else gives
     * -1.
     */
    @Parcelize
    object DownloadMaps: MapSettingsAdapterItemModel()

    /**
     * description is nullable, and null compared to an empty string still sets bit 0b10.
     */
    @Parcelize data class DeviceLocation(val preferDeviceLocation: Boolean, val description: String?): MapSettingsAdapterItemModel() {
        fun changeMask(other: DeviceLocation): Int {
            var mask = 0
            if (this.preferDeviceLocation != other.preferDeviceLocation) mask = mask or 0b1
            if (this.description != other.description) mask = mask or 0b10
            return mask
        }

        companion object
    }

    /**
     * Like DownloadMaps, it is matched by type and has no payload mask.
     */
    @Parcelize object Units: MapSettingsAdapterItemModel()

    companion object
}
