package com.garmin.welnonix.app.constants

import resources.ActivityComponents
import resources.ColorRes

/**
 * Enum defining various custom labelIcons we provide.
 */
enum class LabelIcons(var iconName: String, var drawable: Int, var customIconTint: Int?) {
    /**
     * iconName repeats the constant name. The tint field is nullable.
     */
    SYNC_DEVICE("SYNC_DEVICE", ActivityComponents.syncDeviceIcon, ColorRes.syncDeviceTint);
}
