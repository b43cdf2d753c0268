/*
 * Gives EnumNumConverter every AssetType value, with assetTypeToCode supplying each value's
 * integer code.
 */
package com.garmin.lanvimex.database

import app.inreach.model.assetTypeToCode
import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetType

class AssetTypeTypeConverter : EnumNumConverter<AssetType, Int>(
    AssetType.values(),
    { assetTypeToCode() }
)
