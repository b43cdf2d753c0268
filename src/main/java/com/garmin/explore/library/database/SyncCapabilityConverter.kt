/*
 * Gives EnumNumConverter every SyncCapability constant together with toBitFlag as the function
 * that assigns each its Int, so capabilities are stored by those numbers.
 */
package com.garmin.explore.library.database

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import collection.database.toBitFlag

internal class SyncCapabilityConverter : EnumNumConverter<ExploreLibrarySyncService.SyncCapability, Int>(
        ExploreLibrarySyncService.SyncCapability.values(),
        ExploreLibrarySyncService.SyncCapability::toBitFlag
) {

}
