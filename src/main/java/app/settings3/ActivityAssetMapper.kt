/*
 * Chooses the drawable resource id for an activity icon, in outlined or solid style. Hunting with
 * dogs is the only activity whose icon comes from an asset type instead of the activity:
 * iconForAsset looks the type up from a numeric code, and iconForDefaultAsset always uses the main
 * handheld type.
 */
package app.settings3

import app.inreach.model.assetTypeToCode

import com.garmin.explore.assets.Activity
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetType

import display.assets.outlinedIconResId
import display.assets.solidIconResId

import library.assetIconResource

object ActivityAssetMapper {

    fun iconForAsset(activity: Activity?, outlined: Boolean, assetType: Int?): Int {
        // A null activity falls back to Activity.DEFAULT for the outlined or solid icon.
        val resolvedActivity = activity ?: Activity.DEFAULT
        return if (activity == Activity.HUNTING_WITH_DOGS) {
            // A null or unmatched code gives a null AssetType here, which is passed on to
            // assetIconResource as is.
            assetType.findAssetType().assetIconResource(outlined)
        } else if (outlined) {
            resolvedActivity.outlinedIconResId()
        } else {
            resolvedActivity.solidIconResId()
        }
    }

    fun iconForDefaultAsset(activity: Activity?, outlined: Boolean): Int {
        val resolvedActivity = activity ?: Activity.DEFAULT
        return if (activity == Activity.HUNTING_WITH_DOGS) {
            AssetType.ASSET_TYPE_MAIN_HANDHELD.assetIconResource(outlined)
        } else if (outlined) {
            resolvedActivity.outlinedIconResId()
        } else {
            resolvedActivity.solidIconResId()
        }
    }

    /**
     * Linear search of the AssetType values for the first whose assetTypeToCode equals this code;
     * a null receiver matches nothing.
     */
    fun Int?.findAssetType(): AssetType? = AssetType.values().firstOrNull { item ->
        val rawAssetCode = item.assetTypeToCode()
        this != null && rawAssetCode == this
    }

}
