/*
 * Maps a synced asset type to a drawable resource, returning either the outlined or the solid
 * variant of its icon.
 */
package library

import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetType
import display.assets.outlinedIconResId
import display.assets.solidIconResId

fun AssetType?.assetIconResource(outlined: Boolean): Int {
    return when (this) {
        AssetType.ASSET_TYPE_WAYPOINT -> if (outlined) R.drawable.ic_alpha_icon_truck_outlined else R.drawable.ic_alpha_icon_truck
        // Main and tracked handhelds share one device icon.
        AssetType.ASSET_TYPE_MAIN_HANDHELD, AssetType.ASSET_TYPE_TRACKED_HANDHELD -> if (outlined) R.drawable.ic_alpha_device_icon_outlined else R.drawable.ic_alpha_device_icon
        AssetType.ASSET_TYPE_DOG -> if (outlined) R.drawable.activity_hunting_with_dogs_outlined else R.drawable.activity_hunting_with_dogs_solid
        else -> {
            // A null receiver, and any asset type not listed above, falls back to the default
            // activity's icon in the requested style.
            if (outlined) {
                Activity.DEFAULT.outlinedIconResId()
            } else {
                Activity.DEFAULT.solidIconResId()
            }
        }
    }
}
