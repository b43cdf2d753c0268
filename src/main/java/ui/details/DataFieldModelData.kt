/*
 * Models the display data for one detail field as a sealed family: icon with name and distance,
 * line button, action buttons, device icon and name, and plain string. Each subclass writes its
 * own equals, hashCode and toString over all its constructor fields, which gives data-class style
 * value equality. The diff method compares two instances of the same subclass and returns a bit
 * mask of which shown parts changed, or 62 when the subclasses differ.
 */
package ui.details

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R

sealed class DataFieldModelData {

    class IconNameDistanceData(
        @DrawableRes val iconRes: Int,
        @ColorInt val iconColor: Int,
        val name: String,
        val distanceAndLocation: String?,
        val shouldApplyColorFilter: Boolean
    ) : DataFieldModelData() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IconNameDistanceData) return false

            if (iconRes != other.iconRes) return false
            if (iconColor != other.iconColor) return false
            if (name != other.name) return false
            if (distanceAndLocation != other.distanceAndLocation) return false
            if (shouldApplyColorFilter != other.shouldApplyColorFilter) return false

            return true
        }

        override fun hashCode(): Int {
            var result = iconRes.hashCode()
            result = 31 * result + iconColor.hashCode()
            result = 31 * result + name.hashCode()
            // A null distanceAndLocation hashes as 0, so two instances with null distance text
            // still hash alike.
            result = 31 * result + (distanceAndLocation?.hashCode() ?: 0)
            result = 31 * result + (if (shouldApplyColorFilter) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "IconNameDistanceData(iconRes=$iconRes, iconColor=$iconColor, name=$name, distanceAndLocation=$distanceAndLocation, shouldApplyColorFilter=$shouldApplyColorFilter)"
        }

    }

    class LineButtonData(
        val lineButtonType: LineButtonType,
        val displayDivider: Boolean
    ) : DataFieldModelData() {

        /**
         * Each type maps to an icon, a title and the adapter click it sends. The when expressions
         * are exhaustive, so adding a type fails to compile until all three mappings cover it.
         */
        enum class LineButtonType {
            POINTS, ELEVATION;

            @DrawableRes
            fun getIconRes() = when (this) {
                POINTS -> R.drawable.ic_line_details_points
                ELEVATION -> R.drawable.ic_line_details_elevation
            }

            @StringRes
            fun getTitleRes() = when (this) {
                POINTS -> R.string.navigation_title_points
                ELEVATION -> R.string.info_field_title_elevation
            }

            fun getButtonClick() = when (this) {
                POINTS -> DetailsFieldListAdapter.ButtonClick.POINTS
                ELEVATION -> DetailsFieldListAdapter.ButtonClick.ELEVATION
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LineButtonData) return false

            if (lineButtonType != other.lineButtonType) return false
            if (displayDivider != other.displayDivider) return false

            return true
        }

        override fun hashCode(): Int {
            var result = lineButtonType.hashCode()
            result = 31 * result + (if (displayDivider) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "LineButtonData(lineButtonType=$lineButtonType, displayDivider=$displayDivider)"
        }
    }

    /**
     * displaySecondaryButton is compared by both equals and diff, where a change sets bit 32.
     */
    class ActionButtonData(
        val primaryButtonType: ActionButtonType,
        val displaySecondaryButton: Boolean
    ) : DataFieldModelData() {

        enum class ActionButtonType {
            SHARE, NAVIGATE, PLAYBACK;

            @DrawableRes
            fun getIconRes() = when (this) {
                SHARE -> R.drawable.ic_share_black_24dp
                // NAVIGATE has no drawable and returns 0, the null resource id, in place of an
                // icon.
                NAVIGATE -> 0
                PLAYBACK -> R.drawable.ic_playback_24dp
            }

            @StringRes
            fun getLabelRes() = when (this) {
                SHARE -> R.string.label_share
                NAVIGATE -> R.string.button_label_go
                PLAYBACK -> R.string.label_playback
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionButtonData) return false

            if (primaryButtonType != other.primaryButtonType) return false
            if (displaySecondaryButton != other.displaySecondaryButton) return false

            return true
        }

        override fun hashCode(): Int {
            var result = primaryButtonType.hashCode()
            result = 31 * result + (if (displaySecondaryButton) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ActionButtonData(primaryButtonType=$primaryButtonType, displaySecondaryButton=$displaySecondaryButton)"
        }
    }

    class DeviceIconAndName(
        val deviceName: String, val deviceUrl: String
    ) : DataFieldModelData() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeviceIconAndName) return false

            if (deviceName != other.deviceName) return false
            if (deviceUrl != other.deviceUrl) return false

            return true
        }

        override fun hashCode(): Int {
            var result = deviceName.hashCode()
            result = 31 * result + deviceUrl.hashCode()
            return result
        }

        override fun toString(): String {
            return "DeviceIconAndName(deviceName=$deviceName, deviceUrl=$deviceUrl)"
        }
    }

    /**
     * Equality and hash depend only on the wrapped string, so two StringData holding the same text
     * are equal.
     */
    class StringData(val data: String) : DataFieldModelData() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StringData) return false

            if (data != other.data) return false

            return true
        }

        override fun hashCode(): Int {
            return data.hashCode()
        }

        override fun toString(): String {
            return "StringData(data=$data)"
        }
    }

    // Compares two DataFieldModelData objects and returns a bit mask of the fields that differ (62 when the types differ).
    fun diff(other: DataFieldModelData): Int {
        // Bit meanings, as set below, are as follows. Bit 2 marks a change in the string, line
        // button type, distance text or primary button type. Bit 4 marks the icon resource or
        // device URL, bit 8 the name, bit 16 the icon color and bit 32 the secondary button flag.
        // 62 is 2|4|8|16|32, with all of these bits set. For example, two IconNameDistanceData
        // differing only in name and color give 8 or 16 = 24. shouldApplyColorFilter is not part
        // of the mask.
        return if (this is StringData && other is StringData) {
            if (this.data != other.data) 2 else 0
        } else if (this is LineButtonData && other is LineButtonData) {
            // Only lineButtonType feeds the mask here. A change in displayDivider alone yields 0.
            if (this.lineButtonType != other.lineButtonType) 2 else 0
        } else if (this is IconNameDistanceData && other is IconNameDistanceData) {
            (if (this.iconRes != other.iconRes) 4 else 0) or
                (if (this.iconColor != other.iconColor) 16 else 0) or
                (if (this.name != other.name) 8 else 0) or
                (if (this.distanceAndLocation != other.distanceAndLocation) 2 else 0)
        } else if (this is ActionButtonData && other is ActionButtonData) {
            (if (this.primaryButtonType != other.primaryButtonType) 2 else 0) or
                (if (this.displaySecondaryButton != other.displaySecondaryButton) 32 else 0)
        } else if (this is DeviceIconAndName && other is DeviceIconAndName) {
            (if (this.deviceUrl != other.deviceUrl) 4 else 0) or
                (if (this.deviceName != other.deviceName) 8 else 0)
        } else {
            // Reached whenever the two objects are different subclasses, which reports every bit
            // the branches above can set.
            62
        }
    }

}
