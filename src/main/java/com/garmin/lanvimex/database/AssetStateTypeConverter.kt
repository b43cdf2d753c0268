/*
 * Gives EnumNumConverter every AssetState value and its fixed integer code, from SITTING 0 to
 * UNKNOWN 5.
 */
package com.garmin.lanvimex.database

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetState

class AssetStateTypeConverter : EnumNumConverter<AssetState, Int>(
    AssetState.values(), {
        /**
         * With no else branch, a new AssetState constant won't compile until it gets a code.
         */
        when (this) {
            AssetState.SITTING -> 0
            AssetState.MOVING -> 1
            AssetState.POINTED -> 2
            AssetState.TREED -> 3
            AssetState.BARKING -> 4
            AssetState.UNKNOWN -> 5
        }
    }
)
